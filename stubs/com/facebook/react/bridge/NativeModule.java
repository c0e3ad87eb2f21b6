// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.bridge;

/** A native module: JS finds it by its name and calls its {@link ReactMethod}s. */
public interface NativeModule {
    String getName();
}
