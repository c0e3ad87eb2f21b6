/*
 * Adds pull-to-refresh on top of the state activity. initView wraps the activity's content view
 * group in a SwipeView with load-more off and refresh sent to the presenter. The SmartSwipeView
 * methods forward to that SwipeView, so they need initView to have run first.
 */
package com.evnolin.android.arch.base.page;

import android.view.View;

import com.evnolin.android.arch.base.mvp.SmartSwipePresenter;
import com.evnolin.android.arch.base.mvp.SmartSwipeView;
import com.evnolin.android.component.state.view.util.ViewGroupUtil;
import com.evnolin.android.component.swipe.view.SwipeView;

/**
 * 内嵌下拉刷新的 Activity
 *
 * @param <T>
 */
public abstract class SmartSwipeActivity<T extends SmartSwipePresenter> extends SmartStateActivity<T> implements SmartSwipeView {
    protected SwipeView mSwipeView;

    @Override
    public void initView() {
        // 设置刷新
        View contentView = ViewGroupUtil.getActivityViewGroup(this);
        mSwipeView = buildSwipeView(contentView).build();
    }

    /**
     * 构建刷新
     * @return
     */
    public SwipeView.Builder buildSwipeView(View rootView) {
        // Load-more is off by default; a subclass overrides this builder to turn it on or to add
        // options.
        return SwipeView.with(rootView)
                .loadMoreEnable(false)
                .onRefresh(() -> getPresenter().onRefresh());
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

    @Override
    public boolean isRefreshEnable() {
        return mSwipeView.getSwipeLayout().isRefreshEnabled();
    }

    @Override
    public boolean isLoadMoreEnable() {
        return mSwipeView.getSwipeLayout().isLoadMoreEnabled();
    }
}
