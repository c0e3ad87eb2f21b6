/*
 * Reacts to touch events an activity dispatches, and only on the first finger down of each gesture
 * calls the shared HookViewListenerHandler with that activity; other actions and handledByActivity
 * are ignored.
 */
package com.u17173.android.component.tracker;

import android.app.Activity;
import android.view.MotionEvent;

import com.evnolin.android.arch.base.event.SmartTouchEventListener;

public class SmartViewTouchEventTracker implements SmartTouchEventListener {

  @Override
  public void dispatchTouchEvent(Activity activity, MotionEvent event, boolean handledByActivity) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      HookViewListenerHandler.getInstance().onTouchEvent(activity);
    }
  }
}
