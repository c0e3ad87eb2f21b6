/*
 * Base fragment that drives an MVP page through the fragment lifecycle. The presenter is made in
 * onCreate, and a view is inflated from getLayoutId unless it is -1. Once the view exists,
 * initView and registerEvent run, then the presenter is put on SmartBus and started. onDestroy
 * undoes the event and bus registration. Hidden changes go to the app's fragment lifecycle
 * listener when one is set, and bindUntilDestroy ties Rx streams to the fragment's destroy event.
 */
package com.evnolin.android.arch.base.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.bus.SmartBus;
import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.arch.base.mvp.SmartView;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Fragment基类
 */
public abstract class SmartFragment<T extends SmartPresenter> extends RxFragment implements SmartView, SmartPageLifecycle<T> {

    /**
     * Owned by this page and null until onCreate; onViewCreated calls start on it with no null
     * check, so createPresenter must return an instance.
     */
    private T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, not in onCreateView, so pages that build their own view keep a presenter.
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With -1 and no override of this method the fragment has no view, so onViewCreated does
        // not run, and neither do initView, registerEvent or the presenter start.
        if (getLayoutId() == -1) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is set from here on, which initView relies on.
        initView();
        registerEvent();
        // The presenter joins the bus before start is called on it.
        SmartBus.get().register(mPresenter);
        mPresenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onViewCreated, at fragment destroy rather than at view
        // destroy.
        unregisterEvent();
        SmartBus.get().unregister(mPresenter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The listener is optional, so hidden changes are only forwarded when the app has one.
        if (Smart.getApp().getFragmentLifecycle() != null) {
            Smart.getApp().getFragmentLifecycle().onFragmentHiddenChanged(getFragmentManager(), this, getContext());
        }
    }

    @Override
    public T getPresenter() {
        return mPresenter;
    }

    /**
     * 页面销毁时销毁绑定
     */
    @Override
    public <L> LifecycleTransformer<L> bindUntilDestroy() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }
}
