/*
 * Gives an activity a state manager, built over the activity after its content view is set, with
 * the activity as click listener. The SmartStateView show methods forward to that manager, and
 * clicks on the fail or discover-network views ask the presenter to retryLoad. mStateManager stays
 * null until afterSetContentView has run.
 */
package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.mvp.SmartStatePresenter;
import com.evnolin.android.arch.base.mvp.SmartStateView;
import com.evnolin.android.component.state.view.StateManager;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;

/**
 * 内嵌状态管理器的 Activity
 */
public abstract class SmartStateActivity<T extends SmartStatePresenter> extends SmartActivity<T> implements SmartStateView, OnClickListener {
    private StateManager mStateManager;

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();

        // Subclasses override buildStateView to cover one view instead of the whole activity.
        StateManager.Builder builder = buildStateView();
        mStateManager = builder.onClickListener(this).build();
    }

    /**
     * 获取状态管理器
     * @return
     */
    public StateManager getStateManager() {
        return mStateManager;
    }

    /**
     * 构建状态视图
     * @return
     */
    protected StateManager.Builder buildStateView() {
        return StateManager.with(this);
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
