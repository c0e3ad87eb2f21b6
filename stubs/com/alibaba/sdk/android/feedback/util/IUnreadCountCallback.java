// Stand-in for Alibaba's feedback SDK (not served by any registry here).
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int unreadCount);

    void onError(int code, String error);
}
