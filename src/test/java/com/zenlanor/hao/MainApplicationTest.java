/*
 * Checks the native modules and view managers the app registers with React Native by calling them
 * directly from the ReactInstanceManager once MainActivity is set up. start builds a fresh
 * activity before each test. module looks a module up by its JS name, and every value a callback
 * or promise hands back goes into answers in arrival order, so assertions compare the whole
 * sequence.
 */
package com.zenlanor.hao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.zenlanor.hao.module.appmanager.AppManagerModule;
import com.zenlanor.hao.module.device.DeviceModule;
import com.zenlanor.hao.module.intent.IntentModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    /**
     * Started intents are read from this activity's shadow.
     */
    private MainActivity activity;
    private ReactInstanceManager manager;
    /**
     * JUnit creates a new instance for each test, so the list starts empty in every test.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
    }

    @Test
    public void packageListYieldsModulesUnderTheirJsNames() {
        assertTrue(manager.getNativeModules().get("DeviceModule") instanceof DeviceModule);
        assertTrue(manager.getNativeModules().get("AppManagerModule") instanceof AppManagerModule);
        assertTrue(manager.getNativeModules().get("RCCYIntentModule") instanceof IntentModule);
        // RCTVideo is the only view manager registered.
        assertEquals(Arrays.asList("RCTVideo"), new ArrayList<>(manager.getViewManagers().keySet()));
    }

    @Test
    public void getChannelAnswersTheManifestChannel() {
        // The callback appends all its arguments, which here is just the manifest channel.
        module("AppManagerModule", AppManagerModule.class).nativeGetChannel(args -> answers.addAll(Arrays.asList(args)));
        assertEquals(Arrays.asList("A0010001001"), answers);
    }

    @Test
    public void getAppInfoAnswersPackageVersionAndChannel() {
        module("RCCYIntentModule", IntentModule.class).getAppInfo(args -> answers.addAll(Arrays.asList(args)));
        // The callback's first argument is null and the second is the map of app details.
        assertNull(answers.get(0));
        // The whole map is compared as its toString, so the key order of toHashMap matters.
        assertEquals("{packageName=com.zenlanor.hao, versionName=1.0, versionCode=1, channelName=A0010001001}",
                ((ReadableMap) answers.get(1)).toHashMap().toString());
    }

    @Test
    public void wifiSettingAndActivityByClassNameStartTheirActivities() {
        module("AppManagerModule", AppManagerModule.class).nativeStartWifiSetting();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        IntentModule intentModule = module("RCCYIntentModule", IntentModule.class);
        intentModule.startActivityByClassName(NewVodPlayerActivity.class.getName());
        assertEquals(NewVodPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An unknown class name throws instead of starting anything.
        try {
            intentModule.startActivityByClassName("com.zenlanor.hao.NoSuchActivity");
            fail();
        } catch (JSApplicationIllegalArgumentException e) {
            assertEquals("Could not open the activity : com.zenlanor.hao.NoSuchActivity", e.getMessage());
        }
    }

    @Test
    public void permissionRequestResolvesAsTheUserAnswers() throws Exception {
        DeviceModule device = module("DeviceModule", DeviceModule.class);
        device.requestPermission("android.permission.CAMERA", promise());
        // HostExample.answer replies whether the request came from the activity itself or from a
        // fragment.
        HostExample.answer(activity, true);
        device.requestPermission("android.permission.CAMERA", promise());
        HostExample.answer(activity, false);
        // Each promise resolves with the user's answer, so the first request yields true and the
        // second false.
        assertEquals(Arrays.asList(true, false), answers);

        // The system cancels a request made while another is pending: it is rejected.
        device.requestPermission("android.permission.CAMERA", promise());
        // The second request arrives while the first is still unanswered, and its rejection code
        // is the only new entry.
        device.requestPermission("android.permission.CAMERA", promise());
        assertEquals(Arrays.asList(true, false, "permissions - unknown error"), answers);
    }

    private <T> T module(String name, Class<T> type) {
        // An unregistered name gives null, which cast passes through; a module of another type
        // throws ClassCastException.
        return type.cast(manager.getNativeModules().get(name));
    }

    private Promise promise() {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                answers.add(value);
            }

            @Override
            public void reject(String code, String message) {
                // Only the code is recorded, so assertions match codes and never messages.
                answers.add(code);
            }
        };
    }
}
