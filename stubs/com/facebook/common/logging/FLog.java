// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.common.logging;

import android.util.Log;

/** React Native's logger, writing to the Android log. */
public class FLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
