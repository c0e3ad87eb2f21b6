/*
 * Declares a value getter that signals invalid input by throwing IllegalArgumentException.
 */
package com.evnolin.android.component.passport.util;

public interface InputFieldVerification {
    String getValue() throws IllegalArgumentException;
}
