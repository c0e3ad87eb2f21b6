// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react;

/** An application that hosts React Native. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
