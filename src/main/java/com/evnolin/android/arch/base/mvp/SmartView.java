package com.evnolin.android.arch.base.mvp;

import android.app.Activity;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface SmartView {

    /**
     * The Activity that hosts this view; SmartActivity returns itself.
     */
    Activity getActivity();

    /**
     * 绑定到Rx的生命周期
     * @param <L>
     * @return LifecycleTransformer
     */
    <L> LifecycleTransformer<L> bindToLifecycle();

    /**
     * 绑定到Rx的销毁生命周期
     * @param <L>
     * @return LifecycleTransformer
     */
    <L> LifecycleTransformer<L> bindUntilDestroy();
}
