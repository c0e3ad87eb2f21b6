/*
 * Robolectric tests for the paging, refreshing and lazy building of the framework's list and swipe
 * pages, reusing the example's application config and helpers. The one-shot failNext flag makes
 * FailingListActivity's next fetch throw, so a failed load-more and its retry by tapping the
 * footer can be checked. DataPresenter keeps the rows itself through updateData and addDataAll for
 * the lazy fragment tests, and SwipePresenter counts loads to tell the first load from a refresh.
 * Each test calls idle() after every action so queued answers arrive, then asserts on the String
 * rows left after filtering the adapter's items.
 */
package com.evnolin.android.arch.base.page;

import static com.evnolin.android.arch.base.example.SmartListExample.footer;
import static com.evnolin.android.arch.base.example.SmartListExample.idle;
import static com.evnolin.android.arch.base.example.SmartListExample.pull;
import static com.evnolin.android.arch.base.example.SmartListExample.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvodex.view.style.state.R;
import com.evnolin.android.arch.base.example.SmartListExample;
import com.evnolin.android.arch.base.mvp.SmartListView;
import com.evnolin.android.arch.base.mvp.SmartSwipeView;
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
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = SmartListExample.App.class)
public class SmartListPageTest {
    /**
     * Static and shared by all tests here. fetch clears it in the same call that throws, so each
     * time it is set exactly one request fails.
     */
    static boolean failNext;

    /**
     * Builds "row 1" to "row count", the same strings the example page shows, so a whole page can
     * be compared at once. A count of 0 gives an empty list.
     */
    static List<String> rows(int count) {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    /** The example's page, whose next request fails when failNext is set. */
    public static class FailingListActivity extends SmartListExample.ListActivity {
        @Override
        public SmartListExample.ListPresenter createPresenter() {
            // Wraps the example presenter over a fresh 25-row list and changes only fetch. Slicing
            // and page bookkeeping stay those of ListPresenter.
            return new SmartListExample.ListPresenter(this, SmartListPageTest.rows(25)) {
                @Override
                protected List<String> fetch(int pageNo, int pageSize) throws IOException {
                    if (failNext) {
                        failNext = false;
                        throw new IOException("offline");
                    }
                    return super.fetch(pageNo, pageSize);
                }
            };
        }
    }

    /**
     * Copies the items and keeps only the String rows, leaving out any non-String entries in the
     * adapter.
     */
    private static List<Object> shown(List<?> items) {
        List<Object> rows = new ArrayList<>(items);
        rows.removeIf(item -> !(item instanceof String));
        return rows;
    }

    @Test
    public void listActivityPagesRefreshesAndRetriesAFailedLoadMore() {
        FailingListActivity page = Robolectric.buildActivity(FailingListActivity.class).setup().get();
        idle();
        RecyclerView list = page.findViewById(android.R.id.list);
        SwipeLayout swipe = page.swipeLayout();
        // The first idle() delivers page 0, which is rows 1..10.
        assertEquals(rows(10), shown(page.rows()));

        scrollToEnd(list);
        assertEquals(rows(20), shown(page.rows()));

        // The third request, for page 2, throws, so onRemoteLoadFail runs: the footer shows the
        // fail text and the 20 rows already shown stay.
        failNext = true;
        scrollToEnd(list);
        assertEquals(page.getString(R.string.sv_load_fail), footer(swipe.getFooterView()));
        assertEquals(20, shown(page.rows()).size());

        // Tapping the fail state asks for page 2 again. This time fetch succeeds, rows 21..25
        // complete the list and the footer switches to the finished text.
        swipe.getFooterView().findViewById(R.id.loadFail).performClick();
        idle();
        idle();
        assertEquals(rows(25), shown(page.rows()));
        assertEquals(page.getString(R.string.sv_load_finish), footer(swipe.getFooterView()));

        // The source now has 26 rows with "row 0" in front, so a successful refresh shows up as a
        // new first row.
        page.getPresenter().getSource().add(0, "row 0");
        list.scrollToPosition(0);
        idle();
        // The 40-pixel pull does not start refreshing; the 400-pixel one does. The layout then
        // stays in refresh status until idle() delivers the answer.
        pull(swipe, 40);
        assertFalse("a short pull does not refresh", swipe.isRefreshStatus());
        pull(swipe, 400);
        assertTrue(swipe.isRefreshStatus());
        idle();
        assertFalse(swipe.isRefreshStatus());
        assertEquals("row 0", shown(page.rows()).get(0));
        // The refresh replaces the 25 rows with just the new first page of 10, because mShown is
        // cleared when page 0 answers.
        assertEquals(10, shown(page.rows()).size());
    }

    @Test
    public void aFooterHiddenOnceAllIsLoadedComesBackAfterARefresh() {
        // The swipe settings live in one shared instance. Mode 2 therefore applies to this test
        // only, and mode 0 is restored in finally so that later tests do not see a hidden footer.
        GlobalSwipeView.getInstance().setLoadFinishDisplayMode(2);
        try {
            SmartListExample.ListActivity page = Robolectric.buildActivity(SmartListExample.ListActivity.class).setup().get();
            idle();
            RecyclerView list = page.findViewById(android.R.id.list);
            SwipeLayout swipe = page.swipeLayout();
            // The two scrolls load pages 1 and 2 and reach all 25 rows, after which mode 2 hides
            // the footer.
            scrollToEnd(list);
            scrollToEnd(list);
            idle();
            assertEquals(rows(25), shown(page.rows()));
            assertEquals(View.GONE, swipe.getFooterView().getVisibility());

            list.scrollToPosition(0);
            idle();
            pull(swipe, 400);
            idle();
            assertEquals(rows(10), shown(page.rows()));
            assertEquals(View.VISIBLE, swipe.getFooterView().getVisibility());
            // After a refresh there is more to load again, so the footer must be visible and also
            // have a real height, not merely be flagged visible.
            assertTrue(swipe.getFooterView().getLayoutParams().height > 0);
        } finally {
            GlobalSwipeView.getInstance().setLoadFinishDisplayMode(0);
        }
    }

    /** A lazy list page whose presenter keeps the list itself. */
    public static class LazyListFragment extends LazySmartListFragment<DataPresenter> {
        /**
         * Both fields are read only in createPresenter, so a test sets them before adding the
         * fragment.
         */
        int mRows = 15;
        boolean mEmptyCache;

        @Override
        public DataPresenter createPresenter() {
            DataPresenter presenter = new DataPresenter(this, mRows);
            presenter.mEmptyCache = mEmptyCache;
            return presenter;
        }

        @Override
        protected void registerProvider(MultiTypeAdapter adapter) {
            adapter.register(String.class, new SmartListExampleRows());
        }
    }

    static class SmartListExampleRows extends me.drakeet.multitype.ItemViewBinder<String, RecyclerView.ViewHolder> {
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // platform's one-line item layout.
            return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, String row) {
            ((TextView) holder.itemView).setText(row);
        }
    }

    public static class DataPresenter extends SmartListDataPresenterImpl {
        private final SmartListView mView;
        private final List<String> mSource;
        boolean mEmptyCache;

        DataPresenter(SmartListView view, int rows) {
            mView = view;
            mSource = rows(rows);
        }

        @Override
        protected void loadCache() {
            // With mEmptyCache set, the cache step counts as a success, and the test expects the
            // first remote page to follow it. Otherwise the remote load starts at once, as in the
            // example.
            if (mEmptyCache) {
                onCacheLoadSuccess();
            } else {
                onCacheLoadFail();
            }
        }

        @Override
        protected void loadRemote() {
            // With 15 rows and pages of 10, page 0 slices 0..10 and page 1 slices 10..min(20, 15)
            // = 15, which is rows 11..15. isFinish then reports the end and the footer shows the
            // finished text.
            int from = mPageInfo.getPageNo() * mPageInfo.getPageSize();
            // The slice is taken from mSource at once; only its delivery waits for the main
            // looper.
            Observable.just(mSource.subList(from, Math.min(from + mPageInfo.getPageSize(), mSource.size())))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(page -> {
                        // Page 0 replaces the presenter's data, whether from a first load, a
                        // rebuild or a refresh. Later pages are appended.
                        if (mPageInfo.isFirstPage()) {
                            updateData(page);
                        } else {
                            addDataAll(page);
                        }
                        onRemoteLoadSuccess(mPageInfo.isFinish(mSource.size()));
                    });
        }

        @Override
        protected SmartListView getView() {
            return mView;
        }
    }

    @Test
    public void listFragmentsBuildWhenShownThenPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LazyListFragment fragment = new LazyListFragment();
        // Hidden before it is added, like an off-screen pager page, so the lazy fragment must not
        // build its list yet.
        fragment.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        assertNull("nothing is built while hidden", fragment.mRecyclerView);

        fragment.setUserVisibleHint(true);
        idle();
        assertEquals(rows(10), shown(fragment.mAdapter.getItems()));

        scrollToEnd(fragment.mRecyclerView);
        idle();
        assertEquals(rows(15), shown(fragment.mAdapter.getItems()));
        assertEquals(host.getString(R.string.sv_load_finish), footer(fragment.mSwipeView.getLoadMoreView()));

        // Its view destroyed, then made again while hidden, as a pager does: it builds once shown.
        fragment.setUserVisibleHint(false);
        // Detach and attach destroy and recreate the fragment's view while it is hidden. Once
        // shown, mRecyclerView must point at the new view's list, and paging starts again from the
        // first 10 rows.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        fragment.setUserVisibleHint(true);
        idle();
        assertSame(fragment.mRecyclerView, fragment.getView().findViewById(android.R.id.list));
        assertEquals(rows(10), shown(fragment.mAdapter.getItems()));

        // An empty cache shows the empty page, then the first refresh brings the rows.
        LazyListFragment cached = new LazyListFragment();
        cached.mEmptyCache = true;
        // replace removes the previous fragment, so each following case starts in an empty content
        // frame.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, cached).commitNow();
        idle();
        assertEquals(rows(10), shown(cached.mAdapter.getItems()));

        // Shown from the start, it is built by SmartListFragment.onCreateView.
        LazyListFragment visible = new LazyListFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, visible).commitNow();
        idle();
        assertEquals(rows(10), shown(visible.mAdapter.getItems()));

        // With load-more off, a single row is shown, not the empty page.
        LazyListFragment single = new LazyListFragment();
        single.mRows = 1;
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, single).commitNow();
        // Load-more is switched off after the commit but before idle() delivers the single row.
        // The adapter then holds exactly that one String, so its items are compared without
        // filtering.
        single.setLoadMoreEnable(false);
        idle();
        assertEquals(rows(1), single.mAdapter.getItems());

        // A neighbour that was never shown has its view destroyed when it goes.
        LazyListFragment neighbour = new LazyListFragment();
        neighbour.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, neighbour).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(neighbour).commitNow();
        assertNull(neighbour.getView());
    }

    public static class SwipeActivity extends SmartSwipeActivity<SwipePresenter> {
        @Override
        public SwipePresenter createPresenter() {
            return new SwipePresenter(this);
        }

        @Override
        public int getLayoutId() {
            // The platform's one-line layout provides the text1 view that showData writes into.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void showData(Object data) {
            ((TextView) findViewById(android.R.id.text1)).setText(data.toString());
        }

        @Override
        public void registerEvent() {
        }

        @Override
        public void unregisterEvent() {
        }
    }

    public static class SwipePresenter extends SmartSwipePresenterImpl {
        private final SmartSwipeView mView;
        /**
         * Counts every loadData call, so the text shows which load produced it: "loaded 1" for the
         * first load and "refreshed 2" after one pull.
         */
        private int mLoads;

        SwipePresenter(SmartSwipeView view) {
            mView = view;
        }

        @Override
        protected SmartSwipeView getView() {
            return mView;
        }

        @Override
        protected void loadData(boolean isRefresh) {
            mLoads++;
            // Answers synchronously, inside the loadData call itself.
            onLoadDataSuccess((isRefresh ? "refreshed " : "loaded ") + mLoads);
        }
    }

    @Test
    public void swipeActivityRefreshesOnAPull() {
        SwipeActivity page = Robolectric.buildActivity(SwipeActivity.class).setup().get();
        idle();
        TextView text = page.findViewById(android.R.id.text1);
        assertEquals("loaded 1", text.getText().toString());

        // The 400-pixel pull leads to loadData with isRefresh true. After idle() the text is
        // updated and the refresh status is cleared.
        pull(page.mSwipeView.getSwipeLayout(), 400);
        idle();
        assertEquals("refreshed 2", text.getText().toString());
        assertFalse(page.mSwipeView.getSwipeLayout().isRefreshStatus());
    }
}
