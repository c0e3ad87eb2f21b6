/*
 * Registers one native module, DeviceModule, with React Native through a lazy spec. The bridge
 * calls getNativeModules with the app context, and the module object is built only when the
 * Provider's get() is called. No view managers are added and no module info provider is returned.
 */
package com.zenlanor.hao.module.device;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

public class DevicePackage extends LazyReactPackage {

    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext context) {
        return Arrays.asList(
                ModuleSpec.nativeModuleSpec(
                        DeviceModule.class,
                        new Provider<NativeModule>() {
                            @Override
                            public NativeModule get() {
                                // Each module this provider creates receives the context captured
                                // from getNativeModules.
                                return new DeviceModule(context);
                            }
                        }));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return null;
    }
}
