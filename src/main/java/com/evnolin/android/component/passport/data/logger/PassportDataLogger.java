/*
 * Single shared logger for the data layer that writes warnings under its fixed tag and reports
 * whether that tag allows debug output.
 */
package com.evnolin.android.component.passport.data.logger;

import android.util.Log;

/**
 * 用户中心数据层日志。isDebug 决定是否打印网络请求，由 "PassportData" 标签的日志级别开启
 * （adb shell setprop log.tag.PassportData DEBUG）。
 */
public class PassportDataLogger {
    private static final String TAG = "PassportData";

    private static final PassportDataLogger sLogger = new PassportDataLogger();

    public static PassportDataLogger get() {
        return sLogger;
    }

    public boolean isDebug() {
        // Checked on each call, so it follows the tag's log level at that moment.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public void w(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
