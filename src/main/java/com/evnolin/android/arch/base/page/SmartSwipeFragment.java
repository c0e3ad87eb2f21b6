/*
 * Builds its own view tree instead of using the state fragment's: a container layout, the content
 * layout added to it, a state manager over the content, and a SwipeView over the state manager's
 * container. The root container is returned, and the SmartSwipeView methods forward to mSwipeView.
 * Refresh goes to the presenter, and load-more stays off unless a subclass enables it.
 */
package com.evnolin.android.arch.base.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.arch.base.R;
import com.evnolin.android.arch.base.mvp.SmartSwipePresenter;
import com.evnolin.android.arch.base.mvp.SmartSwipeView;
import com.evnolin.android.component.state.view.StateManager;
import com.evnolin.android.component.swipe.view.SwipeView;

/**
 * 内嵌下拉刷新的 Fragment
 *
 * @param <T>
 */
public abstract class SmartSwipeFragment<T extends SmartSwipePresenter> extends SmartStateFragment<T> implements SmartSwipeView {
    protected SwipeView mSwipeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.smart_fragment_container, container, false);
        // Inflating with rootView as parent gives layout params that fit it, even though the view
        // is added by hand on the next line.
        View contentView = inflater.inflate(getLayoutId(), rootView, false);
        rootView.addView(contentView);

        // State views cover only the content, and setStateManager is needed because
        // super.onCreateView is not called.
        StateManager.Builder builder = buildStateView(contentView);
        StateManager stateManager = builder.onClickListener(this).build();
        setStateManager(stateManager);

        // 设置刷新
        mSwipeView = buildSwipeView(stateManager.getContainer()).build();

        // Returns the outer container rather than the state manager's container.
        return rootView;
    }

    /**
     * 构建刷新
     * @return
     */
    public SwipeView.Builder buildSwipeView(View rootView) {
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
