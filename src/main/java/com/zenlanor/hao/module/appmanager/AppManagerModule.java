/*
 * Exposes app management and download control to React Native JavaScript as the native module
 * named AppManagerModule. Most @ReactMethod entries forward to the AppPackageManager or
 * AppDownloadManager instance held by MainApplication. The constructor stores the React context in
 * both managers' static fields, and that is what lets them emit events back to JavaScript. A few
 * methods act directly: they exit the process, open the Wi-Fi settings, or return the channel
 * through a callback. Results from the managers arrive later as events, not as return values.
 */
package com.zenlanor.hao.module.appmanager;

import android.content.Intent;

import com.zenlanor.hao.MainApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;

public class AppManagerModule extends ReactContextBaseJavaModule {

    private static final String REACT_CLASS_NAME = "AppManagerModule";

    public AppManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        AppPackageManager.reactContext = reactContext;
        AppDownloadManager.reactContext = reactContext;
    }

    /**
     * The managers are read from MainApplication fields, not from the classes' own getInstance
     * methods.
     */
    private AppPackageManager getAppPackageManager() {
        return MainApplication.getInstance().appPackageManager;
    }

    private AppDownloadManager getAppDownloadManager() {
        return MainApplication.getInstance().appDownloadManager;
    }

    @Override
    public String getName() {
        return REACT_CLASS_NAME;
    }

    /**
     * Reports the kill to MobclickAgent first, then kills its own process and calls
     * System.exit(0).
     */
    @ReactMethod
    public void nativeExitApp() {
        MobclickAgent.onKillProcess(this.getCurrentActivity());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @ReactMethod
    public void nativeStartApp(ReadableMap object) {
        getAppPackageManager().startApp(object);
    }

    @ReactMethod
    public void nativeInstallApp(ReadableMap object) {
        //如果安装包不存在则通知js
        getAppPackageManager().installApp(object);
    }

    @ReactMethod
    public void nativeStartDownloadTask(ReadableMap object) {
        getAppDownloadManager().startDownloadTask(object);
    }

    @ReactMethod
    public void nativeDownloadAllTask() {
        getAppDownloadManager().startAllDownloadTask();
    }

    @ReactMethod
    public void nativePauseAllDownloadTask() {
        getAppDownloadManager().pauseAllDownloadTask();
    }

    @ReactMethod
    public void nativeRemoveDownloadTask(ReadableMap object) {
        getAppDownloadManager().removeDownloadTask(object);
    }

    @ReactMethod
    public void nativeRemoveDownloadTasks(ReadableArray object) {
        getAppDownloadManager().removeDownloadTasks(object);
    }

    @ReactMethod
    public void nativePauseDownloadTask(ReadableMap object) {
        getAppDownloadManager().pauseDownloadTask(object);
    }

    @ReactMethod
    public void nativeStartWifiSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK opens the Wi-Fi settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getCurrentActivity().startActivity(intent);
    }

    /**
     * Triggers the background rescan; the answer comes back as the UPDATE_ALL_INSTALL_APP_INFO
     * event.
     */
    @ReactMethod
    public void nativeSendUpdateAllInstallAppEvent(){
        getAppPackageManager().sendUpdateAllInstallAppEvent();
    }

    @ReactMethod
    public void nativeGetChannel(Callback callback) {
        // Passes MainApplication's channel string to the JavaScript callback as its only argument.
        callback.invoke(MainApplication.getInstance().getChannel());
    }

    @ReactMethod
    public void uninstallApp(ReadableMap object) {
        getAppPackageManager().uninstallApp(object);
    }

}
