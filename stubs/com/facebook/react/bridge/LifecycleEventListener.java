// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.bridge;

/** Told when the activity that hosts React resumes, pauses or is destroyed. */
public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
