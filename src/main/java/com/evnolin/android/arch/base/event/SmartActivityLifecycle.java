package com.evnolin.android.arch.base.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity全局生命周期监听
 * <p>
 * SmartApplication forwards the application's activity callbacks to every registered instance;
 * SmartActivity adds onBeforeCreate, afterSetContentView and onActivityPostCreated. Every method
 * does nothing by default.
 */
public class SmartActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Before super.onCreate of a SmartActivity.
     */
    public void onBeforeCreate(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Right after a SmartActivity has set its content view.
     */
    public void afterSetContentView(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
