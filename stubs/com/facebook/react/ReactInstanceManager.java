// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The React instance: its context, and the native modules and view managers of its packages under
 * their JS names. The JS side reaches them here (no JS runtime is started).
 */
public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private ReactApplicationContext mCurrentReactContext;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    /** Builds the context and each package's modules and view managers, once. */
    public synchronized void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                mNativeModules.put(module.getName(), module);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                mViewManagers.put(viewManager.getName(), viewManager);
            }
        }
        mCurrentReactContext = context;
    }

    public synchronized ReactApplicationContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public synchronized Map<String, NativeModule> getNativeModules() {
        return Collections.unmodifiableMap(mNativeModules);
    }

    public synchronized Map<String, ViewManager> getViewManagers() {
        return Collections.unmodifiableMap(mViewManagers);
    }

    public void onHostResume(Activity activity) {
        createReactContextInBackground();
        getCurrentReactContext().onHostResume(activity);
    }

    public void onHostPause() {
        if (getCurrentReactContext() != null) {
            getCurrentReactContext().onHostPause();
        }
    }

    public void onHostDestroy() {
        if (getCurrentReactContext() != null) {
            getCurrentReactContext().onHostDestroy();
        }
    }
}
