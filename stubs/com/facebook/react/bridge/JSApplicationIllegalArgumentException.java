// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.bridge;

/** Thrown by a native method for a bad call from JS; the bridge reports it to JS as an error. */
public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
