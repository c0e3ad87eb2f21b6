/*
 * Notified by Passport.checkAndNavBindMobile when the user already has a bound mobile number.
 */
package com.evnolin.android.component.passport;

public interface BindMobileCallback {

    void bindSuccess();

}
