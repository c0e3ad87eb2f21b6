/*
 * Lazily creates one shared event bus; the double-checked lock on a volatile field ensures
 * concurrent first calls build only one instance.
 */
package com.evnolin.android.arch.base.bus;

import com.hwangjr.rxbus.Bus;

/**
 * 全局事件总线单例
 */
public final class SmartBus {

    private static volatile Bus sBus;

    private SmartBus() {

    }

    public static Bus get() {
        if (sBus == null) {
            synchronized (SmartBus.class) {
                if (sBus == null) {
                    sBus = new Bus();
                }
            }
        }

        return sBus;
    }
}
