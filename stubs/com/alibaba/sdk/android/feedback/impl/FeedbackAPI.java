// Stand-in for Alibaba's feedback SDK (not served by any registry here). Its feedback page and
// replies live on Alibaba's service, which is not on this machine: opening the page is reported in
// the log, and asking for the unread replies ends in the callback's onError.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";
    private static final String UNAVAILABLE = "the feedback service is not available on this machine";

    public static void openFeedbackActivity() {
        Log.i(TAG, "cannot open the feedback page: " + UNAVAILABLE);
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onError(-1, UNAVAILABLE);
    }
}
