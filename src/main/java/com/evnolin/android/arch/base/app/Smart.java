/*
 * Static access to the running SmartApplication, which sets it from its onCreate; getApp returns
 * null before that.
 */
package com.evnolin.android.arch.base.app;

/**
 * Smart 框架的静态工具
 *
 */
public class Smart {
    private static SmartApplication sApp;

    static void setApp(SmartApplication app) {
        sApp = app;
    }

    public static SmartApplication getApp() {
        return sApp;
    }
}
