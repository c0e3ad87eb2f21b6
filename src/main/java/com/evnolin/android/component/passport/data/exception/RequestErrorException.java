/*
 * Carries a server status code and message out of a failed passport request as a checked
 * exception.
 */
package com.evnolin.android.component.passport.data.exception;

public class RequestErrorException extends Exception{

    private int mStatus;
    private String mMsg;

    public RequestErrorException(int status, String msg) {
        mStatus = status;
        mMsg = msg;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getMsg() {
        return mMsg;
    }

    @Override
    public String getMessage() {
        // super() is given no message, so this override is what makes getMessage return mMsg
        // rather than null.
        return mMsg;
    }
}
