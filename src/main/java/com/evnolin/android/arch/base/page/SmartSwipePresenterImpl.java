/*
 * Loads a single page of data. start and retryLoad show the loading view and call loadData(false),
 * onRefresh calls loadData(true), and the subclass reports back through onLoadDataSuccess or
 * onLoadDataFail.
 */
package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.mvp.SmartSwipePresenter;
import com.evnolin.android.arch.base.mvp.SmartSwipeView;

public abstract class SmartSwipePresenterImpl implements SmartSwipePresenter {
    /**
     * Becomes true on the first success and never goes back, which moves later results from the
     * state views to the refresh indicator.
     */
    private boolean mIsLoadSuccess;

    @Override
    public void start() {
        getView().showLoading();
        loadData(false);
    }

    @Override
    public void retryLoad() {
        getView().showLoading();
        loadData(false);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    public void onLoadDataSuccess(Object data) {
        if (!mIsLoadSuccess) {
            mIsLoadSuccess = true;

            // 视图正常展示
            getView().showContent();
        } else {
            getView().setRefreshing(false);
        }

        // 展示数据
        getView().showData(data);
    }

    public void onLoadDataFail() {
        // Before any success, the full fail view appears; afterwards the shown data stays and only
        // the indicator stops.
        if (!mIsLoadSuccess) {
            // 展示失败视图
            getView().showLoadFail();
        } else {
            // 刷新完成
            getView().setRefreshing(false);

            onRefreshFail();
        }
    }

    /**
     * Hook for subclasses; it is empty by default.
     */
    protected void onRefreshFail() {

    }

    /**
     * 获取 MVP 里的 View
     * @return MVP 里的 View
     */
    protected abstract SmartSwipeView getView();

    /**
     * 加载数据
     * @param isRefresh 是否是刷新
     */
    protected abstract void loadData(boolean isRefresh);
}
