package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.model.ListPageInfo;
import com.evnolin.android.arch.base.model.LoadMore;
import com.evnolin.android.arch.base.mvp.SmartListPresenter;
import com.evnolin.android.arch.base.mvp.SmartListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加列表来管理数据
 */

public abstract class SmartListDataPresenterImpl implements SmartListPresenter {

    /**
     * 列表数据
     */
    protected List<Object> mListData = new ArrayList<>();

    /**
     * loadMore
     */
    protected LoadMore mLoadMore = new LoadMore();

    /**
     * 分页
     */
    protected ListPageInfo mPageInfo;

    /**
     * 是否显示数据
     */
    private boolean mIsShow;

    /**
     * 添加数据
     *
     * @param items
     */
    public void addDataAll(List<?> items) {
        // loadMore处理
        if (getView().isLoadMoreEnable()) {
            // 移除尾部LoadMore
            if (mListData.size() > 0 && mListData.get(mListData.size() - 1) instanceof LoadMore){
                // At most one LoadMore item sits at the end of the list. It is removed before
                // adding and added back afterwards, so it always stays the last item.
                mListData.remove(mListData.size() - 1);
            }
            mListData.addAll(items);
            // 尾部添加LoadMore
            mListData.add(mLoadMore);
        } else {
            mListData.addAll(items);
        }
    }

    /**
     * 添加数据
     *
     */
    public void addData(Object item) {
        // loadMore处理
        if (getView().isLoadMoreEnable()) {
            // 移除尾部LoadMore
            if (mListData.size() > 0 && mListData.get(mListData.size() - 1) instanceof LoadMore){
                mListData.remove(mListData.size() - 1);
            }
            mListData.add(item);
            // 尾部添加LoadMore
            mListData.add(mLoadMore);
        } else {
            mListData.add(item);
        }
    }

    /**
     * 刷新数据
     *
     */
    public void updateData(List<?> items) {
        mListData.clear();
        // A refresh replaces all data. An empty result gets no LoadMore item, so the list stays
        // truly empty.
        mListData.addAll(items);
        // loadMore处理
        if (getView().isLoadMoreEnable() && items.size() > 0) {
            // 尾部添加LoadMore
            mListData.add(mLoadMore);
        }
    }

    /**
     * 页面加载完成时初始化数据
     */
    @Override
    public void start() {
        // Page info is rebuilt on every start(), so paging restarts from pageNo 0 with the
        // configured page size.
        mPageInfo = new ListPageInfo();
        getView().showLoading();
        loadCache();
    }

    /**
     * 重试加载，点击加载失败页面
     */
    @Override
    public void retryLoad() {
        // 重复加载，显示loading页
        getView().showLoading();
        loadRemote();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // 重置分页信息
        mPageInfo.resetPageNo();
        // pageNo and isLoadFinish are reset before loading, so loadRemote requests the first page.
        loadRemote();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // 添加页码
        mPageInfo.addPageNo();
        // pageNo is advanced before the request. onLoadMoreRetry reloads this same page without
        // advancing it.
        loadRemote();
    }

    @Override
    public void onLoadMoreRetry() {
        // 直接重新加载当前页
        loadRemote();
    }

    /**
     * 加载缓存成功
     */
    protected void onCacheLoadSuccess() {
        // 如果数据列表不为空，且有数据，显示内容
        if (isShowContent()) {
            getView().showContent();
            getView().refreshList(mListData);

            // 触发第一次刷新
            getView().startFirstRefresh();
        } else {
            // 显示空页面
            showEmpty();

            // An empty cache still leads to the first refresh, which brings the real data.
            getView().startFirstRefresh();
        }
        // Records that content or the empty page has been shown, so a later failed refresh keeps
        // that page instead of switching to the error page.
        mIsShow = true;
    }

    /**
     * 加载缓存失败
     */
    protected void onCacheLoadFail() {
        // 刷新数据
        onRefresh();
    }

    /**
     * 远程加载成功
     * @param isFinish true：最后一页，false：还有更多
     */
    protected void onRemoteLoadSuccess(boolean isFinish) {
        mIsShow = true;

        // 结束刷新或加载更多状态
        if (mPageInfo.isFirstPage()) {
            // pageNo 0 means this was a refresh, so stop the refresh spinner; any other page means
            // a load-more.
            getView().setRefreshing(false);
        } else {
            getView().setLoadingMore(false);
        }

        // 如果数据列表不为空，显示内容
        if (isShowContent()) {
            getView().showContent();

            // 刷新列表
            if (mPageInfo.isFirstPage()) {
                getView().refreshList(mListData);
            } else {
                // 加载更多
                int start = mPageInfo.getCurrentPagePosition();
                // Example: pageSize 10 and pageNo 1 give start 10. With 20 rows plus LoadMore, the
                // list holds 21 entries, so count, the new page's rows, is 10.
                int count = mListData.size() - start - (getView().isLoadMoreEnable() ? 1 : 0);
                getView().loadMoreList(mListData, start, count);
            }

            // 处理加载更多结束
            getView().onLoadMoreSuccess(isFinish);
        } else {
            // 显示空页面
            showEmpty();
        }
    }

    /**
     * 远程加载失败
     */
    protected void onRemoteLoadFail() {
        getView().setRefreshing(false);
        getView().setLoadingMore(false);

        // 第一页刷新失败
        if (mPageInfo.isFirstPage()) {
            // 如果还没有显示过数据，显示错误页面
            if (!mIsShow) {
                // A failed refresh over data already on screen leaves that data in place; only the
                // spinners are stopped.
                getView().showLoadFail();
            }
        } else {
            getView().onLoadMoreFail();
        }
    }

    /**
     * 显示空页面
     */
    protected void showEmpty() {
        getView().showEmpty();
    }

    /**
     * 是否显示内容页面
     * @return
     */
    protected boolean isShowContent() {
        // With load-more on, a non-empty list holds at least one row plus the LoadMore item.
        return mListData.size() > (getView().isLoadMoreEnable() ? 1 : 0);
    }

    /**
     * 加载缓存数据
     * 回调{@link #onCacheLoadSuccess()}或{@link #onCacheLoadFail()}
     */
    protected abstract void loadCache();

    /**
     * 加载远程数据
     * 回调{@link #onRemoteLoadSuccess(boolean)}或{@link #onRemoteLoadFail()}
     */
    protected abstract void loadRemote();

    /**
     * View
     * @return
     */
    protected abstract SmartListView getView();
}
