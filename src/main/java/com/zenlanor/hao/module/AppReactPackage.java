/*
 * Registers this app's native code with React Native: two bridge modules that share the React
 * context, and one view manager for video.
 */
package com.zenlanor.hao.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.zenlanor.hao.module.appmanager.AppManagerModule;
import com.zenlanor.hao.module.intent.IntentModule;
import com.zenlanor.hao.module.video.ReactVideoViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules and views.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances around the context it is given.
        return Arrays.<NativeModule>asList(
                new AppManagerModule(reactContext),
                new IntentModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The list holds exactly one view manager.
        return Collections.<ViewManager>singletonList(new ReactVideoViewManager());
    }
}
