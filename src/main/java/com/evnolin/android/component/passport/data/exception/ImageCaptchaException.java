/*
 * Adds no fields to RequestErrorException; only its type distinguishes it in catch blocks.
 */
package com.evnolin.android.component.passport.data.exception;

public class ImageCaptchaException extends RequestErrorException {

    public ImageCaptchaException(int status, String msg) {
        super(status, msg);
    }
}
