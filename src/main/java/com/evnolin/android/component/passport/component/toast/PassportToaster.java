/*
 * Holds the app-wide Toaster, lazily creating a DefaultToastImpl on first get unless setToaster
 * has put one in.
 */
package com.evnolin.android.component.passport.component.toast;

public class PassportToaster {

  private static volatile Toaster sToaster;

  public static Toaster get() {
    if (sToaster == null) {
      synchronized (PassportToaster.class) {
        if (sToaster == null) {
          sToaster = new DefaultToastImpl();
        }
      }
    }
    return sToaster;
  }

  public static synchronized void setToaster(Toaster toaster) {
    sToaster = toaster;
  }
}
