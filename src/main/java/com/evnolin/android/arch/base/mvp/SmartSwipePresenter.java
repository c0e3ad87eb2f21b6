/*
 * Stateful presenter that adds a single refresh action for swipe pages.
 */
package com.evnolin.android.arch.base.mvp;

public interface SmartSwipePresenter extends SmartStatePresenter {

    /**
     * 刷新
     */
    void onRefresh();
}
