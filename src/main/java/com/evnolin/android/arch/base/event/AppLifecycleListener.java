package com.evnolin.android.arch.base.event;

/**
 * 应用生命周期变化监听器
 */
public interface AppLifecycleListener {

    /**
     * 应用已切换到前台
     */
    void onIntoForeground();

    /**
     * 应用已切换到后台
     */
    void onIntoBackground();
}
