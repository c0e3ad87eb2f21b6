/*
 * Root presenter contract; start() begins loading once the page is ready.
 */
package com.evnolin.android.arch.base.mvp;

public interface SmartPresenter {

    /**
     * 页面加载完成时初始化数据
     */
    void start();
}
