// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.bridge;

/** A JS promise handed to a native method as its last argument. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
