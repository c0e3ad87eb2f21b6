// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.modules.appstate;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** React Native's own app-state module; the app only names its type. */
public class AppStateModule extends ReactContextBaseJavaModule {
    public AppStateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppState";
    }
}
