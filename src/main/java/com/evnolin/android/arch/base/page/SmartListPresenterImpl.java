/*
 * Drives a paged list for a SmartListView. start shows loading and asks the subclass for cache; a
 * cache hit is shown and followed by a first refresh, and a cache miss goes straight to onRefresh.
 * Refresh resets the page number and load-more advances it before loadRemote, and the subclass
 * reports back through onRemoteLoadSuccess or onRemoteLoadFail. The lists passed in hold every
 * item loaded so far, and withLoadMore appends the shared LoadMore row. start must run first,
 * since it creates mPageInfo and mLoadMore.
 */
package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.model.ListPageInfo;
import com.evnolin.android.arch.base.model.LoadMore;
import com.evnolin.android.arch.base.mvp.SmartListPresenter;
import com.evnolin.android.arch.base.mvp.SmartListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Presenter 基础类
 */
public abstract class SmartListPresenterImpl implements SmartListPresenter {
    /**
     * 分页信息
     */
    protected ListPageInfo mPageInfo;

    /**
     * 加载更多
     */
    private LoadMore mLoadMore;

    /**
     * Set once any cache or remote result has been shown, even an empty one; it keeps a later
     * first-page failure from covering the list with the fail view.
     */
    private boolean mIsShow;

    @Override
    public void start() {
        mLoadMore = new LoadMore();
        mPageInfo = new ListPageInfo();
        getView().showLoading();
        loadCache();
    }

    @Override
    public void retryLoad() {
        getView().showLoading();
        loadRemote();
    }

    @Override
    public void onRefresh() {
        mPageInfo.resetPageNo();
        loadRemote();
    }

    @Override
    public void onLoadMore() {
        // The page number is not rolled back on failure; onLoadMoreRetry reloads that same page
        // without advancing again.
        mPageInfo.addPageNo();
        loadRemote();
    }

    @Override
    public void onLoadMoreRetry() {
        loadRemote();
    }

    /**
     * 缓存数据获取成功
     */
    protected void onCacheLoadSuccess(List<?> items) {
        // An empty cache shows the empty view and starts no refresh.
        if (items.size() > 0) {
            // 列表可见
            getView().showContent();

            // 设置列表数据
            getView().refreshList(withLoadMore(items));

            // 启动刷新
            getView().startFirstRefresh();
        } else {
            // 空视图
            getView().showEmpty();
        }
        mIsShow = true;
    }

    /**
     * 缓存数据获取失败
     */
    protected void onCacheLoadFail() {
        // Goes to remote loading without the first-refresh indicator.
        onRefresh();
    }

    /**
     * 刷新或者加载更多成功
     * @param items 刷新或者加载更多得到的列表
     * @param isFinish 是否加载完成
     */
    protected void onRemoteLoadSuccess(List<?> items, boolean isFinish) {
        // 刷新完成
        if (mPageInfo.isFirstPage()) {
            // 取消刷新
            getView().setRefreshing(false);
        } else {
            // 加载更多完成
            getView().setLoadingMore(false);
        }

        if (items.size() > 0) {
            // 列表可见
            getView().showContent();

            if (mPageInfo.isFirstPage()) {
                // 刷新数据
                getView().refreshList(withLoadMore(items));
            } else {
                // 只刷新加载更多的数据
                int start = mPageInfo.getCurrentPagePosition();
                // For example, start 20 and 35 items give count 15, which means positions 20 to 34
                // are inserted.
                int count = items.size() - start;
                getView().loadMoreList(withLoadMore(items), start, count);
            }

            getView().onLoadMoreSuccess(isFinish);
        } else {
            // 空视图
            getView().showEmpty();
        }
        mIsShow = true;
    }

    /**
     * 刷新或者加载更多失败
     */
    protected void onRemoteLoadFail() {
        getView().setRefreshing(false);
        getView().setLoadingMore(false);

        if (mPageInfo.isFirstPage()) {
            // Before anything has been shown, the fail view appears; otherwise the current list
            // stays and only the indicators stop.
            if (!mIsShow) {
                // 失败视图
                getView().showLoadFail();
            }
        } else {
            // 加载更多失败
            getView().onLoadMoreFail();
        }
    }

    protected void setItems(List<?> items) {
        getView().setItems(withLoadMore(items));
    }

    /**
     * Copies the list, so the caller's list is left unchanged. For example, 20 items with
     * load-more enabled give 21 entries with LoadMore at index 20, which is the start + count row
     * that loadMoreList rebinds.
     */
    private List<Object> withLoadMore(List<?> items) {
        List<Object> newItems = new ArrayList<>(items);

        // 加载更多
        if (getView().isLoadMoreEnable() && items.size() > 0) {
            newItems.add(mLoadMore);
        }
        return newItems;
    }

    protected void refreshList(List<?> items) {
        getView().refreshList(withLoadMore(items));
    }

    /**
     * 删除一个 item
     * @param removeIndex 需要删除的 item 的索引
     */
    public void removeItem(List<?> items, int removeIndex) {
        // removeIndex counts in the caller's list, which has no LoadMore row; since LoadMore is
        // always last, the same index is right for notifyItemRemoved. When the last item goes, the
        // empty view is shown and the adapter is not updated.
        items.remove(removeIndex);
        if (items.size() > 0) {
            getView().setItems(withLoadMore(items));
            getView().notifyItemRemoved(removeIndex);
        } else {
            // 展示空视图
            getView().showEmpty();
        }
    }

    /**
     * 获取 MVP 里的 View
     * @return MVP 里的 View
     */
    protected abstract SmartListView getView();

    /**
     * 加载缓存数据
     */
    protected abstract void loadCache();

    /**
     * 刷新或者加载更多
     */
    protected abstract void loadRemote();
}
