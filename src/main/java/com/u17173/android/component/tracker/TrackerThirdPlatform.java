/*
 * Callbacks for an outside analytics platform, one for a view click with its description string,
 * the rest for activity and fragment lifecycle changes.
 */
package com.u17173.android.component.tracker;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public interface TrackerThirdPlatform {
  void onViewClick(Context context, String viewInfo);

  void activityOnResume(Activity activity);

  void activityOnPause(Activity activity);

  void fragmentOnResume(Fragment fragment);

  void fragmentOnPause(Fragment fragment);

  void fragmentOnHiddenChanged(Fragment fragment);
}
