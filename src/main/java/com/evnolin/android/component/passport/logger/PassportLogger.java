/*
 * Single shared logger for the pages: d writes under the caller's tag, while w always uses the
 * fixed tag.
 */
package com.evnolin.android.component.passport.logger;

import android.util.Log;

/**
 * 用户中心页面层日志。
 */
public class PassportLogger {
    private static final String TAG = "Passport";

    private static final PassportLogger sLogger = new PassportLogger();

    public static PassportLogger get() {
        return sLogger;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void w(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
