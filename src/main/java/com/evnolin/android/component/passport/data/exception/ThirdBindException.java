/*
 * Same status and message as RequestErrorException; callers can catch this type separately.
 */
package com.evnolin.android.component.passport.data.exception;

public class ThirdBindException extends RequestErrorException {

    public ThirdBindException(int status, String msg) {
        super(status, msg);
    }
}
