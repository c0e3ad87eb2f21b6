/*
 * Fragment lifecycle callbacks base with an extra hidden-state hook, left empty so subclasses
 * override only what they need.
 */
package com.evnolin.android.arch.base.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment全局生命周期监听
 */
public class SmartFragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    public void onFragmentHiddenChanged(FragmentManager fm, Fragment f, Context context) {
    }
}
