/*
 * Configures application-wide paging once and then drives one list page the way a user would,
 * printing what it shows after each step. App.syncInit sets a page size of 10, the global refresh
 * and load-more layouts and the no-network page. ListActivity builds a ListPresenter over 25 local
 * rows and registers RowBinder to show them. SmartListPageTest imports the static helpers idle,
 * pull, scrollToEnd and footer. Every answer arrives on a later turn of the main looper, so idle()
 * has to run after each scroll, pull or tap before its result is visible.
 */
package com.evnolin.android.arch.base.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvodex.view.style.state.R;
import com.evnolin.android.arch.base.adapter.SmartViewHolder;
import com.evnolin.android.arch.base.app.SmartApplication;
import com.evnolin.android.arch.base.app.SmartConfig;
import com.evnolin.android.arch.base.mvp.SmartListView;
import com.evnolin.android.arch.base.page.SmartListActivity;
import com.evnolin.android.arch.base.page.SmartListPresenterImpl;
import com.evnolin.android.component.state.view.base.GlobalStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.view.NoNetworkView;
import com.evnolin.android.component.swipe.view.GlobalSwipeView;
import com.evnolin.android.component.swipe.view.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The Smart framework as its callers use it: the application configures the global refresh and
 * load-more views and a state view, and a SmartListActivity with its presenter pages over a local
 * list of 25 rows, 10 a page. Run it (under Robolectric) with
 * {@code mvn -B -ntp -q test -Dtest=SmartListExample -Dsurefire.failIfNoSpecifiedTests=false};
 * it prints what the page shows after each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartListExample.App.class)
public class SmartListExample {

    public static class App extends SmartApplication {
        @Override
        protected void initConfig(SmartConfig smartConfig) {
        }

        @Override
        protected void syncInit() {
            // The presenters read their page size from mPageInfo. With 10 here, the 25 rows arrive
            // as pages of 10, 10 and 5, which is what the list tests assert.
            getConfig().getRuntimeConfig().putInt(SmartConfig.KEY_LIST_PAGE_SIZE, 10);
            GlobalSwipeView swipe = GlobalSwipeView.getInstance();
            swipe.setRefreshLayoutId(com.evnolin.android.component.swipe.view.R.layout.sv_refresh_header);
            // The footer comes from the state-view package, whose loadMore, loading, loadFinish
            // and loadFail ids are the ones footer() reads.
            swipe.setLoadMoreLayoutId(R.layout.sv_state_footer);
            swipe.setLoadMoreEnable(true);
            swipe.setAutoLoadMore(true);
            // The footer is the list's last row; "all loaded" stays in sight.
            swipe.setFooterStyle(5);
            // SmartListPageTest switches this to 2, under which the footer is gone once all rows
            // are loaded. It restores 0 afterwards because GlobalSwipeView is one shared instance.
            swipe.setLoadFinishDisplayMode(0);
            // Registered as a class rather than an instance, relying on NoNetwork's one-argument
            // Context constructor.
            GlobalStateView.getInstance().putStateView(ViewStateEnum.NO_NETWORK, NoNetwork.class);
        }

        @Override
        protected void asyncInit() {
        }
    }

    public static class NoNetwork extends NoNetworkView {
        public NoNetwork(Context context) {
            super(context, com.evnolin.android.component.state.view.R.layout.sv_no_network);
        }
    }

    public static class ListActivity extends SmartListActivity<ListPresenter> {
        @Override
        public ListPresenter createPresenter() {
            // Each presenter gets its own list of "row 1" to "row 25". run() later inserts into it
            // through getSource(), so it has to be a modifiable list.
            List<String> rows = new ArrayList<>();
            for (int i = 1; i <= 25; i++) {
                rows.add("row " + i);
            }
            return new ListPresenter(this, rows);
        }

        @Override
        protected void registerProvider(MultiTypeAdapter adapter) {
            adapter.register(String.class, new RowBinder());
        }

        /**
         * The adapter's items can hold more than the String rows, which is why print and the tests
         * keep only the Strings.
         */
        public List<?> rows() {
            return mAdapter.getItems();
        }

        public SwipeLayout swipeLayout() {
            return mSwipeView.getSwipeLayout();
        }
    }

    /**
     * Binds each String row to a framework view holder built on the platform's one-line item
     * layout. The row is stored on the holder and also shown as the item's text.
     */
    static class RowBinder extends ItemViewBinder<String, SmartViewHolder<String>> {
        @NonNull
        @Override
        protected SmartViewHolder<String> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new SmartViewHolder<>(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull SmartViewHolder<String> holder, @NonNull String row) {
            holder.setData(row);
            ((TextView) holder.itemView).setText(row);
        }
    }

    /**
     * Pages over a local list; each page is answered on the main thread's next turn, as a request
     * would be.
     */
    public static class ListPresenter extends SmartListPresenterImpl {
        private final SmartListView mView;
        private final List<String> mSource;
        /**
         * Rows delivered so far. It is cleared when page 0 answers, so a refresh starts over from
         * the new first page instead of appending to the old rows.
         */
        private final List<String> mShown = new ArrayList<>();

        public ListPresenter(SmartListView view, List<String> source) {
            mView = view;
            mSource = source;
        }

        public List<String> getSource() {
            return mSource;
        }

        @Override
        protected SmartListView getView() {
            return mView;
        }

        @Override
        protected void loadCache() {
            // Nothing cached: the first page is loaded at once.
            onCacheLoadFail();
        }

        @Override
        protected void loadRemote() {
            int pageNo = mPageInfo.getPageNo();
            int pageSize = mPageInfo.getPageSize();
            // fromCallable has no subscribeOn, so fetch runs at once on the calling thread.
            // observeOn posts only the answer to the main looper, which is why a page appears only
            // after idle().
            Observable.fromCallable(() -> fetch(pageNo, pageSize))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.<List<String>>bindUntilDestroy())
                    .subscribe(page -> {
                        // A first page, from the initial load or a refresh, replaces everything
                        // shown. Later pages are appended.
                        if (mPageInfo.isFirstPage()) {
                            mShown.clear();
                        }
                        mShown.addAll(page);
                        // A copy is handed over, so appending later pages to mShown cannot alter a
                        // list already passed on. isFinish gets the source size: 25, or 26 after
                        // run() inserts a row.
                        onRemoteLoadSuccess(new ArrayList<>(mShown), mPageInfo.isFinish(mSource.size()));
                    }, error -> onRemoteLoadFail());
        }

        protected List<String> fetch(int pageNo, int pageSize) throws IOException {
            // pageNo counts from 0, so page 0 gives rows 1..10. With 25 rows and a size of 10,
            // page 2 gives from 20 to min(30, 25) = 25, which is rows 21..25. Page 3 clamps from
            // to 25 and yields an empty list rather than throwing.
            int from = Math.min(pageNo * pageSize, mSource.size());
            return new ArrayList<>(mSource.subList(from, Math.min(from + pageSize, mSource.size())));
        }
    }

    /** Lets the page run: answers, layout and drawing. */
    public static void idle() {
        // Runs the tasks queued on Robolectric's main looper: presenter answers posted by
        // observeOn, plus pending layout and drawing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pulling the page down by the given pixels. */
    public static void pull(SwipeLayout layout, int pixels) {
        long t = SystemClock.uptimeMillis();
        // Four touch points spread over the pull. For 400 pixels they are y = 10, 110, 210 and
        // 410, with moves 10 ms apart and the up at 50 ms. For 40 pixels they are 10, 20, 30 and
        // 50, which the list test expects not to refresh.
        int[] ys = {10, 10 + pixels / 4, 10 + pixels / 2, 10 + pixels};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, ys[3], 0));
    }

    /** Scrolls the list to its last row. */
    public static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last adapter position brings the footer into view, and the auto
        // load-more set in syncInit then requests the next page; idle() delivers it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    /** What the footer shows: the one visible child of the state footer. */
    public static String footer(View footer) {
        // The four footer states are checked in this order. The text of the first visible one is
        // returned, or an empty string when none is visible.
        for (int id : new int[]{R.id.loadMore, R.id.loading, R.id.loadFinish, R.id.loadFail}) {
            View state = footer.findViewById(id);
            if (state.getVisibility() == View.VISIBLE) {
                return ((TextView) state).getText().toString();
            }
        }
        return "";
    }

    private static void print(String step, ListActivity page) {
        List<Object> rows = new ArrayList<>(page.rows());
        // Drops adapter items that are not String rows before counting them and taking the first
        // and last.
        rows.removeIf(item -> !(item instanceof String));
        System.out.println(step + ": " + rows.size() + " rows, " + rows.get(0) + " .. "
                + rows.get(rows.size() - 1) + "; footer: " + footer(page.swipeLayout().getFooterView()));
    }

    @Test
    public void run() {
        ListActivity page = Robolectric.buildActivity(ListActivity.class).setup().get();
        idle();
        print("first page", page);
        String finished = page.getString(R.string.sv_load_finish);
        // Scrolls at most five times and stops as soon as the footer shows the load-finished text.
        // With 25 rows this happens on the second scroll, once rows 21..25 have arrived.
        for (int i = 0; i < 5 && !footer(page.swipeLayout().getFooterView()).equals(finished); i++) {
            scrollToEnd(page.findViewById(android.R.id.list));
            print("scrolled to the end", page);
        }
        // Putting "row 0" at the front of the source makes the refreshed first page start with it,
        // so the printout proves that the pull really reloaded.
        page.getPresenter().getSource().add(0, "row 0");
        RecyclerView list = page.findViewById(android.R.id.list);
        // The list is returned to its top and allowed to settle before the pull, as the tests also
        // do.
        list.scrollToPosition(0);
        idle();
        pull(page.swipeLayout(), 400);
        idle();
        print("pulled to refresh", page);
    }
}
