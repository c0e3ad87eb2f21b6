package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.mvp.SmartPresenter;

/**
 * The steps a Smart page runs when it is created and destroyed.
 */
public interface SmartPageLifecycle<T extends SmartPresenter> {

    T createPresenter();

    T getPresenter();

    /**
     * @return the page's layout, or -1 for none
     */
    int getLayoutId();

    void initView();

    void registerEvent();

    void unregisterEvent();
}
