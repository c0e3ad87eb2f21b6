/*
 * Presenter contract for paged lists: pull-to-refresh, loading the next page, and retrying a
 * failed next-page load.
 */
package com.evnolin.android.arch.base.mvp;

public interface SmartListPresenter extends SmartStatePresenter {

    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 加载更多，上拉到底刷新
     */
    void onLoadMore();

    /**
     * 上拉刷新失败，点击重试
     */
    void onLoadMoreRetry();
}
