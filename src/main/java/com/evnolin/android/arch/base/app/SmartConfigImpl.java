/*
 * Default SmartConfig that creates each store on first request. It provides one SpConfigImpl for
 * app-wide settings, one per user flag cached in a map, and an in-memory Bundle for runtime values
 * that are not persisted.
 */
package com.evnolin.android.arch.base.app;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * app 的配置容器的默认实现
 *
 */
public class SmartConfigImpl implements SmartConfig {
    private Config appConfig;
    private Map<String, Config> userConfigs;
    private Bundle runtimeConfig;

    @Override
    public Config getAppConfig() {
        if (appConfig == null) {
            appConfig = new SpConfigImpl(APP_CONFIG_NAME);
        }
        return appConfig;
    }

    @Override
    public Config getUserConfig(String userFlag) {
        if (userConfigs == null) {
            userConfigs = new HashMap<>();
        }
        Config userConfig = userConfigs.get(userFlag);
        if (userConfig == null) {
            // The flag itself becomes the SharedPreferences file name, and later calls with the
            // same flag return this same instance.
            userConfig = new SpConfigImpl(userFlag);
            userConfigs.put(userFlag, userConfig);
        }
        return userConfig;
    }

    @Override
    public Bundle getRuntimeConfig() {
        if (runtimeConfig == null) {
            runtimeConfig = new Bundle();
        }
        return runtimeConfig;
    }
}
