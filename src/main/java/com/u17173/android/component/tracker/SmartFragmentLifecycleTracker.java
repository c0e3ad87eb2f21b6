/*
 * Forwards fragment resume, pause and hidden-change callbacks to the tracker after the base class
 * handles each one, so the tracker can log them and pass them on to every third-party platform.
 */
package com.u17173.android.component.tracker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evnolin.android.arch.base.event.SmartFragmentLifecycle;

public class SmartFragmentLifecycleTracker extends SmartFragmentLifecycle {
    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);

        SmartTracker.getInstance().trackFragmentOnResumed(f);
    }

    @Override
    public void onFragmentHiddenChanged(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentHiddenChanged(fm, f, context);

        // The tracker reads the new state with f.isHidden() when it logs.
        SmartTracker.getInstance().trackFragmentHiddenChanged(f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);

        SmartTracker.getInstance().trackFragmentOnPause(f);
    }

}
