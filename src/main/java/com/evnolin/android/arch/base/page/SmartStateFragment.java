/*
 * Fragment form of the state page: onCreateView wraps the view from SmartFragment in a
 * StateManager and returns the manager's container. Subclasses that build their own tree skip that
 * path and pass their manager in through setStateManager. The show methods forward to the manager,
 * and fail or discover-network clicks call retryLoad.
 */
package com.evnolin.android.arch.base.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.arch.base.mvp.SmartStatePresenter;
import com.evnolin.android.arch.base.mvp.SmartStateView;
import com.evnolin.android.component.state.view.StateManager;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;

/**
 * 内嵌状态管理器的 Fragment
 */
public abstract class SmartStateFragment<T extends SmartStatePresenter> extends SmartFragment<T> implements SmartStateView, OnClickListener {
    private StateManager mStateManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        StateManager.Builder builder = buildStateView(rootView);
        mStateManager = builder.onClickListener(this).build();
        // The manager's container, not rootView, is returned as the fragment's view.
        return mStateManager.getContainer();
    }

    /**
     * Only calls through to the parent.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 获取状态管理器
     * @return
     */
    public StateManager getStateManager() {
        return mStateManager;
    }

    /**
     * 设置状态管理器
     */
    protected void setStateManager(StateManager stateManager) {
        mStateManager = stateManager;
    }

    /**
     * 构建状态视图
     * @return
     */
    protected StateManager.Builder buildStateView(View rootView) {
        return StateManager.with(rootView);
    }

    @Override
    public void showLoading() {
        mStateManager.showLoading();
    }

    @Override
    public void showEmpty() {
        mStateManager.showEmpty();
    }

    @Override
    public void showLoadFail() {
        mStateManager.showLoadFail();
    }

    @Override
    public void showContent() {
        mStateManager.showContent();
    }

    @Override
    public void showNoNetwork() {
        mStateManager.showNoNetwork();
    }

    @Override
    public void showDiscoverNetwork() {
        mStateManager.showDiscoverNetwork();
    }

    @Override
    public void onClick(ViewStateEnum viewState) {
        // Other states are ignored.
        switch (viewState) {
            case LOAD_FAIL:
                getPresenter().retryLoad();
                break;
            case DISCOVER_NETWORK:
                getPresenter().retryLoad();
                break;
        }
    }
}
