/*
 * Presenter that can also retry a load after a failure page.
 */
package com.evnolin.android.arch.base.mvp;

public interface SmartStatePresenter extends SmartPresenter {

    /**
     * 重试加载
     */
    void retryLoad();
}
