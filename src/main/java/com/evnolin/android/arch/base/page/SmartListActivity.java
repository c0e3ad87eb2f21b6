/*
 * Base activity for a paged list screen: a RecyclerView with id android.R.id.list inside a state
 * container, wrapped by a swipe view for pull-to-refresh and load-more. mRecyclerView is set in
 * buildStateView and used by initView, so buildStateView must run first. initView sets the layout
 * manager, a multi-type adapter filled by registerProvider, and the swipe view, whose gestures
 * call the presenter. The SmartListView methods mostly forward to the adapter or the swipe view,
 * so both must exist before the presenter calls them.
 */
package com.evnolin.android.arch.base.page;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.evnolin.android.arch.base.R;
import com.evnolin.android.arch.base.model.LoadMore;
import com.evnolin.android.arch.base.mvp.SmartListPresenter;
import com.evnolin.android.arch.base.mvp.SmartListView;
import com.evnolin.android.arch.base.viewbinder.LoadMoreViewBinder;
import com.evnolin.android.component.state.view.StateManager;
import com.evnolin.android.component.swipe.view.SwipeView;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 列表Activity基类
 */
public abstract class SmartListActivity<T extends SmartListPresenter> extends SmartStateActivity<T> implements SmartListView {

    protected MultiTypeAdapter mAdapter;
    protected SwipeView mSwipeView;
    protected RecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        // The default layout must contain a view with id android.R.id.list for buildStateView to
        // find.
        return R.layout.smart_list;
    }

    @Override
    protected StateManager.Builder buildStateView() {
        // Also stores the RecyclerView for initView; the state manager is built around that list.
        mRecyclerView = findViewById(android.R.id.list);
        return StateManager.with(mRecyclerView);
    }

    @Override
    public void initView() {
        // 配置LayoutManager
        setLayoutManager(mRecyclerView);

        // 配置适配器
        mAdapter = new MultiTypeAdapter();
        // Subclasses register their item types here, before the adapter is attached to the list.
        registerProvider(mAdapter);
        mRecyclerView.setAdapter(mAdapter);

        // 初始化刷新和加载更多视图
        mSwipeView = buildSwipeView(getStateManager().getContainer()).build();

        // 加载更多的底部样式为列表项时，注册LoadMore的视图
        if (mSwipeView.getSwipeLayout().isLoadMoreEnabled()
                && mSwipeView.getSwipeLayout().getFooterStyle() == 5) {
                // When load-more is on and the footer style is 5, the LoadMore placeholder at the
                // list's end is drawn through the swipe view's load-more view as an ordinary list
                // row.
                mAdapter.register(LoadMore.class, new LoadMoreViewBinder(mSwipeView.getLoadMoreView()));
            }
    }

    @Override
    public SwipeView.Builder buildSwipeView(View childView) {
        // Each swipe gesture maps to a presenter call: refresh, next page, and retry of a failed
        // next page.
        return SwipeView.with(childView).onRefresh(() -> {
            getPresenter().onRefresh();
        }).onLoadMore(() -> {
            getPresenter().onLoadMore();
        }).onLoadRetry(() -> {
            getPresenter().onLoadMoreRetry();
        });
    }

    /**
     * 配置LayoutManager
     */
    protected void setLayoutManager(RecyclerView recyclerView) {
        // Default vertical linear layout; subclasses may override this for other layouts.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            // Turning off change animations keeps rows updated through notifyItemChanged, such as
            // the LoadMore row, from cross-fading.
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
    }

    /**
     * SmartActivity calls these in onCreate and onDestroy; they are empty here so subclasses
     * override only if needed.
     */
    public void registerEvent() {

    }

    public void unregisterEvent() {

    }

    /**
     * 注册数据适配器
     */
    protected abstract void registerProvider(MultiTypeAdapter adapter);

    /**
     * 第一次刷新
     *
     * @return true：刷新状态，false：加载视图
     */
    public boolean showFirstRefresh() {
        // Returning false makes startFirstRefresh call the presenter's onRefresh directly instead
        // of starting the swipe view's refresh.
        return true;
    }

    /**
     * 触发第一次刷新或第一次加载数据
     *
     */
    public void startFirstRefresh() {
        if (showFirstRefresh()) {
            mSwipeView.startFirstRefresh();
        } else {
            getPresenter().onRefresh();
        }
    }

    /**
     * 刷新成功时更新列表数据
     *
     * @param datas
     */
    public void refreshList(List<?> datas) {
        // Replaces the whole list, so a full data-set change is signalled rather than a ranged
        // one.
        mAdapter.setItems(datas);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载更多成功时更新列表数据
     *
     * @param datas
     */
    public void loadMoreList(List<?> datas, int start, int count) {
        // The adapter gets the presenter's full list, not only the new page.
        mAdapter.setItems(datas);
        // The presenter passes start as the first row of the new page and count as its number of
        // rows, which are inserted; the trailing LoadMore item after them is bound again, so it
        // asks for the next page once it shows.
        mAdapter.notifyItemRangeInserted(start, count);
        mAdapter.notifyItemChanged(start + count);
    }


    /**
     * 设置刷新状态
     *
     * @param isRefreshing true：刷新，false：结束刷新
     */
    public void setRefreshing(boolean isRefreshing) {
        // The swipe-state methods below forward to mSwipeView, which stays null until initView has
        // run.
        mSwipeView.setRefreshing(isRefreshing);
    }

    /**
     * 设置加载更多状态
     *
     * @param isLoadingMore true：加载，false：结束加载
     */
    public void setLoadingMore(boolean isLoadingMore) {
        mSwipeView.setLoadingMore(isLoadingMore);
    }

    /**
     * 设置是否可以刷新
     *
     * @param enable true：可刷新，false：取消刷新
     */
    public void setRefreshEnable(boolean enable) {
        mSwipeView.setRefreshEnabled(enable);
    }

    /**
     * 设置是否可加载更多
     *
     * @param enable true：可加载，false：取消加载
     */
    public void setLoadMoreEnable(boolean enable) {
        mSwipeView.setLoadMoreEnable(enable);
    }

    /**
     * 加载更多失败
     */
    public void onLoadMoreFail() {
        mSwipeView.onLoadFail();
    }

    /**
     * 加载更多重置
     */
    public void onLoadMoreRest() {
        mSwipeView.onLoadStateReset();
    }

    /**
     * 加载更多完成
     * @param isFinish true：最后一页，false：还有更多
     */
    public void onLoadMoreSuccess(boolean isFinish) {
        mSwipeView.onLoadSuccess(isFinish);
    }

    /**
     * 是否支持刷新
     *
     * @return
     */
    public boolean isRefreshEnable() {
        // The enabled flags are read from the swipe layout, not stored here.
        return mSwipeView.getSwipeLayout().isRefreshEnabled();
    }

    /**
     * 是否支持加载更多
     *
     * @return
     */
    public boolean isLoadMoreEnable() {
        return mSwipeView.getSwipeLayout().isLoadMoreEnabled();
    }

    @Override
    public void notifyItemChanged(int position) {
        // The notify and setItems methods pass straight to the adapter; setItems alone does not
        // redraw, so pair it with a notify call.
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void notifyItemRangeChanged(int start, int count) {
        mAdapter.notifyItemRangeChanged(start, count);
    }

    @Override
    public void notifyItemChanged(int position, @Nullable Object payload) {
        mAdapter.notifyItemChanged(position, payload);
    }

    @Override
    public void notifyItemRangeChanged(int start, int count, @Nullable Object payload) {
        mAdapter.notifyItemRangeChanged(start, count, payload);
    }

    @Override
    public void notifyItemInserted(int position) {
        mAdapter.notifyItemInserted(position);
    }

    @Override
    public void notifyItemRangeInserted(int start, int count) {
        mAdapter.notifyItemRangeInserted(start, count);
    }

    @Override
    public void notifyItemRemoved(int position) {
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void notifyItemRangeRemoved(int start, int count) {
        mAdapter.notifyItemRangeRemoved(start, count);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setItems(List<?> items) {
        mAdapter.setItems(items);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
