/*
 * Default Toaster that shows short system toasts and silently does nothing when the context is
 * null.
 */
package com.evnolin.android.component.passport.component.toast;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.Toast;

/**
 * 默认 toast 实现
 */
public class DefaultToastImpl implements Toaster {
  @Override
  public void showToast(@Nullable Context context, String toast) {
    if (context != null) {
      Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void showToast(@Nullable Context context, int stringRes) {
    if (context != null) {
      // Resolves the string resource and reuses the text overload.
      showToast(context, context.getResources().getString(stringRes));
    }
  }
}
