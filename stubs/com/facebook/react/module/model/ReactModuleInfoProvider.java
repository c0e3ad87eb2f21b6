// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.module.model;

/** Tells React Native about a package's modules before they are built (the app gives none). */
public interface ReactModuleInfoProvider {
}
