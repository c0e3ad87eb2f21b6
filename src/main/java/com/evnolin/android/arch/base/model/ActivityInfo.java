/*
 * Holds an activity through a weak reference, so it can still be collected, together with a
 * lifecycle state.
 */
package com.evnolin.android.arch.base.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Activity管理中的Activity信息对象
 */

public class ActivityInfo {
    public WeakReference<Activity> activityRef;
    public ActivityLifecycleEnum activityLifecycle;
}
