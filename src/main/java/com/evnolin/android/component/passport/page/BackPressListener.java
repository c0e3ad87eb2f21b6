/*
 * Lets the top page act before the activity handles back.
 */
package com.evnolin.android.component.passport.page;

public interface BackPressListener {

    void onBackPress();
}
