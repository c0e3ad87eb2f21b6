// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.bridge;

/** A JS function handed to a native method; invoking it answers JS. */
public interface Callback {
    void invoke(Object... args);
}
