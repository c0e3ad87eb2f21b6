package com.evnolin.android.component.swipe.view.event;

/**
 * Told when the user retries a failed load-more.
 */
public interface OnLoadRetryListener {

    void onLoadRetry();
}
