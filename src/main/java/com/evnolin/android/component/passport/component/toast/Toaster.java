/*
 * Toast contract taking text or a string resource, implemented by DefaultToastImpl and replaceable
 * through PassportToaster.
 */
package com.evnolin.android.component.passport.component.toast;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * 统一的 Toast 管理器
 */
public interface Toaster {
  /**
   * 弹 Toast
   */
  void showToast(Context context, String toast);

  void showToast(Context context, @StringRes int stringRes);
}
