// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

/** Makes and drops the native views of one JS component type. */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
