package com.zenlanor.hao.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
