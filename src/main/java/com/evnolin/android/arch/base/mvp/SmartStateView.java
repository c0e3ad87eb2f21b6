/*
 * View contract for switching the page among content, empty, load-failed, no-network,
 * network-discovered and loading states.
 */
package com.evnolin.android.arch.base.mvp;

public interface SmartStateView extends SmartView {

    /**
     * 显示内容
     */
    void showContent();

    /**
     * 显示空页面
     */
    void showEmpty();

    /**
     * 显示加载失败页面
     */
    void showLoadFail();

    /**
     * 显示无网络页面
     */
    void showNoNetwork();

    /**
     * 显示发现网络页面
     */
    void showDiscoverNetwork();

    /**
     * 显示加载页面
     */
    void showLoading();
}
