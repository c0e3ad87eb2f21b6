package com.zenlanor.hao.module.device;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Native module that lets JS ask the user for a runtime permission.
 */
public class DeviceModule extends ReactContextBaseJavaModule {

    public DeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DeviceModule";
    }

    /**
     * Resolves true or false as the user answers; without runtime permissions it is granted at once.
     */
    @ReactMethod
    public void requestPermission(String permission, Promise promise) {
        if (RequestPermissions.versionCodesGreaterM(getReactApplicationContext())) {
            RequestPermissions.requestPermissions(getReactApplicationContext(), permission, promise);
        } else {
            promise.resolve(true);
        }
    }
}
