package com.u17173.android.component.tracker.data.logger;

import android.util.Log;

/**
 * The tracker's log. Debug output is on when the "SmartTracker" tag is loggable at DEBUG
 * (adb shell setprop log.tag.SmartTracker DEBUG); it needs no init, so it works before
 * SmartTracker.init.
 */
public class TrackerLogger {
  private static final String TAG = "SmartTracker";
  private static final TrackerLogger sLogger = new TrackerLogger();

  public static TrackerLogger get() {
    return sLogger;
  }

  public boolean isDebug() {
    return Log.isLoggable(TAG, Log.DEBUG);
  }

  public void d(String tag, String msg) {
    Log.d(tag, msg);
  }
}
