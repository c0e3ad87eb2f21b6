/*
 * Bridges activity lifecycle callbacks to the tracker: creation triggers device collection, resume
 * starts click hooking and reports the page, pause reports the page, and destroy clears the
 * activity's hook record.
 */
package com.u17173.android.component.tracker;

import android.app.Activity;
import android.os.Bundle;

import com.evnolin.android.arch.base.event.SmartActivityLifecycle;

public class SmartActivityLifecycleTracker extends SmartActivityLifecycle {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        SmartTracker.getInstance().trackDevice(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Hooking is scheduled before the resume is reported to third-party platforms.
        HookViewListenerHandler.getInstance().onActivityResumed(activity);
        SmartTracker.getInstance().trackActivityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SmartTracker.getInstance().trackActivityOnPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        HookViewListenerHandler.getInstance().removeActivityView(activity);
    }
}
