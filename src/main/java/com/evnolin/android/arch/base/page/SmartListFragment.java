/*
 * Builds a list page whose RecyclerView sits inside a state manager, which in turn sits inside a
 * SwipeView for pull-to-refresh and load-more. onCreateView creates that tree once and keeps it in
 * mRootView. initView then gives the list its layout manager and a MultiTypeAdapter that
 * registerProvider fills, so it relies on mRecyclerView and mSwipeView from onCreateView. Swipe
 * gestures call the presenter, and the presenter answers through the SmartListView methods here,
 * which forward to mAdapter and mSwipeView.
 */
package com.evnolin.android.arch.base.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * 内嵌列表、状态管理器和刷新的 Fragment
 */
public abstract class SmartListFragment<T extends SmartListPresenter> extends SmartStateFragment<T> implements SmartListView {
    /**
     * Non-null once the view tree has been built; onCreateView then reuses it rather than
     * inflating again.
     */
    protected ViewGroup mRootView;
    protected RecyclerView mRecyclerView;
    protected SwipeView mSwipeView;
    /**
     * Stays null until initView runs, so the list and notify methods below need initView first.
     */
    protected MultiTypeAdapter mAdapter;

    /**
     * The layout must contain a RecyclerView with id android.R.id.list, because onCreateView looks
     * the list up by that id.
     */
    public int getLayoutId() {
        return R.layout.smart_list;
    }

    /**
     * Wraps only the RecyclerView in state views and ignores rootView; the resulting container is
     * what buildSwipeView wraps next.
     */
    @Override
    protected StateManager.Builder buildStateView(View rootView) {
        return StateManager.with(mRecyclerView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This override does not call SmartStateFragment.onCreateView, so it builds the state
        // manager itself and hands it over with setStateManager.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.smart_fragment_container, container, false);
            // With attachToRoot true the call returns mRootView, so findViewById below searches
            // the whole inflated tree.
            View contentView = inflater.inflate(getLayoutId(), mRootView, true);

            // 初始化列表
            mRecyclerView = contentView.findViewById(android.R.id.list);

            // 状态管理器
            StateManager.Builder builder = buildStateView(contentView);
            StateManager stateManager = builder.onClickListener(this).build();
            setStateManager(stateManager);

            // 设置刷新
            mSwipeView = buildSwipeView(stateManager.getContainer()).build();
        }

        // 返回 rootView
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A view can have only one parent, so the kept tree is detached from any earlier container
        // before it is returned again.
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void initView() {
        // getView() is null when no view has been created, and then nothing is set up.
        if (getView() != null) {
            // 设置列表
            setLayoutManager(mRecyclerView);
            // 设置列表适配器
            mAdapter = new MultiTypeAdapter();
            // Subclasses register a binder here for each item class they put in the list.
            registerProvider(mAdapter);
            mRecyclerView.setAdapter(mAdapter);

            // 底部样式为 5 时，加载更多视图作为列表项显示
            if (mSwipeView.getSwipeLayout().getFooterStyle() == 5) {
                // Gives the LoadMore row that the presenter appends a binder, which shows the
                // SwipeView's own load-more view as the last row.
                mAdapter.register(LoadMore.class, new LoadMoreViewBinder(mSwipeView.getLoadMoreView()));
            }
        }
    }

    @Override
    public SwipeView.Builder buildSwipeView(View childView) {
        // Refresh, load-more and load-more retry all go to the presenter; subclasses can override
        // this to add builder options.
        return SwipeView.with(childView)
                .onRefresh(() -> getPresenter().onRefresh())
                .onLoadMore(() -> getPresenter().onLoadMore())
                .onLoadRetry(() -> getPresenter().onLoadMoreRetry());
    }

    /**
     * 设置列表管理器
     * @param recyclerView
     */
    protected void setLayoutManager(RecyclerView recyclerView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // With change animations off, notifyItemChanged rebinds a row in place without a
        // cross-fade, as loadMoreList does for the trailing LoadMore row.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 注册数据适配器对应的 Provider
     * @param adapter 列表数据适配器
     */
    protected abstract void registerProvider(MultiTypeAdapter adapter);

    /**
     * Both event hooks do nothing here; subclasses override them when they need listeners.
     */
    @Override
    public void registerEvent() {

    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public boolean showFirstRefresh() {
        return true;
    }

    @Override
    public void startFirstRefresh() {
        // When true, the first refresh is handed to the SwipeView and its indicator; when false,
        // the presenter refreshes directly with no indicator shown.
        if (showFirstRefresh()) {
            mSwipeView.startFirstRefresh();
        } else {
            getPresenter().onRefresh();
        }
    }

    @Override
    public void refreshList(List<?> datas) {
        // Replaces the whole list and rebinds every row; the presenter uses it for the first page
        // and for cached data.
        mAdapter.setItems(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreList(List<?> datas, int start, int count) {
        // The page's count new rows are inserted at start, so rows before start keep their bound
        // views; the trailing LoadMore item after them is bound again, so it asks for the next
        // page once it shows.
        mAdapter.setItems(datas);
        mAdapter.notifyItemRangeInserted(start, count);
        mAdapter.notifyItemChanged(start + count);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        mSwipeView.setRefreshing(isRefreshing);
    }

    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        mSwipeView.setLoadingMore(isLoadingMore);
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        mSwipeView.setRefreshEnabled(enable);
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        mSwipeView.setLoadMoreEnable(enable);
    }

    /**
     * The three load-more outcomes below update the SwipeView's load-more state; onLoadMoreSuccess
     * also passes on whether the last page was reached.
     */
    @Override
    public void onLoadMoreFail() {
        mSwipeView.onLoadFail();
    }

    @Override
    public void onLoadMoreRest() {
        mSwipeView.onLoadStateReset();
    }

    @Override
    public void onLoadMoreSuccess(boolean isFinish) {
        mSwipeView.onLoadSuccess(isFinish);
    }

    /**
     * The presenter reads isLoadMoreEnable in withLoadMore to decide whether to append the
     * LoadMore row, so that row follows the swipe layout's current setting.
     */
    @Override
    public boolean isRefreshEnable() {
        return mSwipeView.getSwipeLayout().isRefreshEnabled();
    }

    @Override
    public boolean isLoadMoreEnable() {
        return mSwipeView.getSwipeLayout().isLoadMoreEnabled();
    }

    /**
     * These notify methods pass straight to the adapter; callers must first change the list
     * through setItems so that positions match.
     */
    @Override
    public void notifyItemChanged(int position) {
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

    /**
     * Sets the list without any notify call, so the caller must follow with a matching notify, as
     * the presenter's removeItem does with notifyItemRemoved.
     */
    @Override
    public void setItems(List<?> items) {
        mAdapter.setItems(items);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
