/*
 * Builds page names for page tracking from class simple names.
 */
package com.u17173.android.component.tracker.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

public class PageInfo {
  public static String generateFragmentInfo(Fragment fragment, @Nullable Context context) {
    StringBuilder sb = new StringBuilder();
    sb.append(fragment.getClass().getSimpleName());

    // The tag follows a colon only when it is non-null and non-empty.
    if (!TextUtils.isEmpty(fragment.getTag())) {
      sb.append(":").append(fragment.getTag());
    }

    if (context != null) {
      // The context's class name is appended directly, with no separator, and is skipped when
      // context is null.
      sb.append(context.getClass().getSimpleName());
    }

    return sb.toString();
  }

  public static String generateActivityInfo(Activity activity) {
    return activity.getClass().getSimpleName();
  }
}
