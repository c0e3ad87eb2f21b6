// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager of views without children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
