/*
 * Wraps a view's existing click listener so each click runs the original handler first and then
 * records the click through the shared tracker.
 */
package com.u17173.android.component.tracker;

import android.view.View;

public final class HookOnClickListener implements View.OnClickListener {
    private View.OnClickListener mOriginListener;

    public HookOnClickListener(View.OnClickListener origin) {
        mOriginListener = origin;
    }

    @Override
    public void onClick(View v) {
        // If the original handler throws, the tracking call below is never reached.
        mOriginListener.onClick(v);
        SmartTracker.getInstance().trackClickEvent(v);
    }
}
