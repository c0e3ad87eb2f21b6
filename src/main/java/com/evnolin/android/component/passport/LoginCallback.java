/*
 * Login listener registered through Passport.navLogin; Passport.onLoginSuccess calls
 * onLoginSuccess once and then drops it.
 */
package com.evnolin.android.component.passport;

public interface LoginCallback {

    void onLoginSuccess();

    void onLoginFail();
}
