/*
 * Tracks the non-system, launchable apps on the device and carries out install, launch and
 * uninstall for React Native JavaScript, answering through device events. updateInstallAppInfo
 * rescans on a background thread, refills the shared appInfos list, and sends it together with
 * AppDownloadManager's task list as one event. startApp looks up launcher activity names in that
 * list, so it only finds apps seen by the latest scan. setActivity registers a package
 * added/removed receiver on the given activity, and destroy unregisters it. Events are sent only
 * once the static reactContext is set.
 */
package com.zenlanor.hao.module.appmanager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.zenlanor.hao.MainApplication;
import com.zenlanor.hao.bean.AppInfo;
import com.zenlanor.hao.receiver.AppStateChangeReceiver;
import com.zenlanor.hao.utils.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lzy.okserver.download.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppPackageManager {
    private static final String TAG = "AppPackageManager";
    private static final String UPDATE_ALL_INSTALL_APP_INFO = "UPDATE_ALL_INSTALL_APP_INFO";
    /**
     * Set by AppManagerModule's constructor. sendEvent drops events while it is null, and the
     * install, launch and uninstall methods take the current activity from it.
     */
    public static ReactContext reactContext;
    private static AppPackageManager appPackageManager;
    /**
     * The activity the receiver was registered on, kept so that destroy unregisters it from the
     * same one.
     */
    private Activity activity;
    private AppStateChangeReceiver appStateChangeReceiver;
    /**
     * Keeps the package receiver registered only once, however many times setActivity is called,
     * until destroy unregisters it.
     */
    private Boolean receiverRegistered = false;
    /**
     * Filled by getAllInstallAppInfo and read by getMainActivityName on other threads.
     * CopyOnWriteArrayList lets readers iterate while a scan clears and refills the list, but a
     * reader may see it empty or partly filled.
     */
    private List<AppInfo> appInfos = new CopyOnWriteArrayList<>();
    private MainApplication mainApplication = MainApplication.getInstance();
    private AppDownloadManager appDownloadManager;
    /**
     * Sent with only packageName when the requested APK is missing or resolves outside the
     * download folder.
     */
    private static final String INSTALL_PACK_NON_EXISTENT = "INSTALL_PACK_NON_EXISTENT";
    /**
     * Sent by startApp with packageName and a result of "success" or "error".
     */
    private static final String START_APP_RESULT = "START_APP_RESULT";

    private AppPackageManager() {
        appDownloadManager = AppDownloadManager.getInstance();
    }

    /**
     * Returns the one shared instance, building it on the first call.
     */
    public static AppPackageManager getInstance() {
        if (appPackageManager == null) {
            appPackageManager = new AppPackageManager();
        }
        return appPackageManager;
    }

    public void setActivity(Activity activity) {
        // Only the first call, and the first after a destroy, registers the receiver and keeps its
        // activity, so that destroy unregisters it there; later calls change nothing.
        if (!receiverRegistered) {
            this.activity = activity;
            receiverRegistered = true;
            regReceiver();
        }
    }

    private void sendEvent(String event, @Nullable WritableMap params) {
        if (reactContext != null) {
            LogUtil.d(TAG, event);
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, params);
        }
    }

    private void sendEventArray(String event, @Nullable WritableArray params) {
        if (reactContext != null) {
            LogUtil.d(TAG, event);
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, params);
        }
    }

    /**
     * Same canonical-path check as in AppDownloadManager: it is true only when folder + fileName
     * resolves strictly below the folder, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String fileName) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder + fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Must run after activity is set, which setActivity does just before calling it. The "package"
     * data scheme is needed because package added/removed broadcasts carry a package: URI, and a
     * filter without a scheme would not match them.
     */
    private void regReceiver() {
        IntentFilter intentFilterPackage = new IntentFilter();
        intentFilterPackage.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilterPackage.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilterPackage.addDataScheme("package");
        appStateChangeReceiver = new AppStateChangeReceiver();
        activity.registerReceiver(appStateChangeReceiver, intentFilterPackage);
    }

    /**
     * Does nothing unless an activity is held. If unregisterReceiver throws
     * IllegalArgumentException, the flag stays true and the activity stays set, so a later
     * setActivity will not register again.
     */
    public void destroy() {
        if (activity != null) {
            try {
                activity.unregisterReceiver(appStateChangeReceiver);
                activity = null;
                receiverRegistered = false;
            } catch (IllegalArgumentException e) {
                LogUtil.d(TAG, e.toString());
            }
        }
    }

    /**
     * Returns the live shared list, not a copy; it reflects the latest scan.
     */
    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    public void sendUpdateAllInstallAppEvent(){
        updateInstallAppInfo();
    }

    /**
     * getAllInstallAppInfo:(获取所有安装的app信息CopyOnWriteArrayList， 系统应用排除)
     */
    private synchronized List<AppInfo> getAllInstallAppInfo() {
        // synchronized keeps two scans from interleaving their clear and add steps; readers
        // outside the lock can still see the list empty while a scan runs.
        appInfos.clear();
        PackageManager packageManager = mainApplication.getApplication().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities that answer MAIN/LAUNCHER are found, so apps without a launcher entry
        // are not listed. A package with several launcher activities is added once for each.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo reInfo : resolveInfos) {
            try {
                String appName = reInfo.loadLabel(packageManager).toString();
                String packageName = reInfo.activityInfo.packageName;
                String mainActivityName = reInfo.activityInfo.name;
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                String versionName = packageInfo.versionName;
                // Epoch milliseconds, as a decimal string.
                String firstInstallTime = String.valueOf(packageInfo.firstInstallTime);
                LogUtil.d(TAG, packageName);
                int versionCode = packageInfo.versionCode;
                // FLAG_SYSTEM is a positive bit, so the masked value is either 0 or positive; "<=
                // 0" keeps only non-system apps.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppName(appName);
                    appInfo.setPackageName(packageName);
                    appInfo.setMainActivityName(mainActivityName);
                    appInfo.setVersionName(versionName);
                    appInfo.setVersionCode(versionCode);
                    appInfo.setFirstInstallTime(firstInstallTime);
                    appInfos.add(appInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appInfos;
    }

    /**
     * AppInfo转化为WritableArray传递给js
     */
    private WritableArray appInfoToWritableArray(List<AppInfo> appInfos) {
        WritableArray writableArray = new WritableNativeArray();
        // Null or empty input yields an empty array, never null.
        if (appInfos == null || appInfos.isEmpty()) {
            return writableArray;
        }
        for (AppInfo appinfo : appInfos) {
            WritableMap map = Arguments.createMap();
            map.putString("packageName", appinfo.getPackageName());
            map.putInt("versionCode", appinfo.getVersionCode());
            // The version name is sent under the key "version".
            map.putString("version", appinfo.getVersionName());
            map.putString("mainActivityName", appinfo.getMainActivityName());
            map.putString("appName", appinfo.getAppName());
            map.putString("firstInstallTime", appinfo.getFirstInstallTime());
            writableArray.pushMap(map);
        }
        return writableArray;
    }

    /**
     * updateInstallAppInfo:(发送所有安装app信息，和下载的任务信息到js)
     */
    public void updateInstallAppInfo() {
        // Each call starts its own thread. Overlapping calls are serialized only inside
        // getAllInstallAppInfo, and each sends its own event from its worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppInfo> appInfos = getAllInstallAppInfo();
                WritableArray appList = appInfoToWritableArray(appInfos);
                // This also switches never-started tasks to PAUSE as a side effect.
                WritableArray taskList = appDownloadManager.updateAllDownloadTask();
                WritableMap writableMap = Arguments.createMap();
                writableMap.putArray("appList", appList);
                writableMap.putArray("taskList", taskList);
                sendEvent(UPDATE_ALL_INSTALL_APP_INFO, writableMap);
            }
        }).start();
    }

    /**
     * getMainActivityName:(根据packageName获取主要activity的名字)
     */
    private String getMainActivityName(String packageName) {
        // A linear search over the latest scan. It returns null when the package was not seen,
        // which startApp reports as an error; if a package is listed more than once, the first
        // entry wins.
        List<AppInfo> appInfos = getAppInfos();
        for (AppInfo appInfo : appInfos) {
            if (appInfo.getPackageName().equals(packageName)) {
                return appInfo.getMainActivityName();
            }
        }
        return null;
    }

    /**
     * startApp:(根据packageName启动app)
     */
    public void startApp(ReadableMap map) {
        final String packageName = map.getString("packageName");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mainActivityName = getMainActivityName(packageName);
                WritableMap params = Arguments.createMap();
                if (mainActivityName == null) {
                    params.putString("result", "error");
                } else {
                    try {
                        Intent intent = new Intent();
                        //组件名字 指定启动哪个app 哪个界面
                        ComponentName cn = new ComponentName(packageName, mainActivityName);
                        intent.setComponent(cn);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Any exception while building or starting the intent, including a null
                        // current activity, is caught and reported as "error".
                        reactContext.getCurrentActivity().startActivity(intent);
                        params.putString("result", "success");
                    } catch (Exception e) {
                        params.putString("result", "error");
                    }
                }
                params.putString("packageName", packageName);
                sendEvent(START_APP_RESULT, params);
            }
        }).start();
    }

    /**
     * installApp:(安装应用，如果安装包不存在则通知js)
     */
    public void installApp(ReadableMap map) {
        // The APK is looked up as download folder + fileName; a name that escapes the folder is
        // treated like a missing file.
        String fileName = map.getString("fileName");
        String targetFolder = DownloadManager.getInstance().getTargetFolder();
        String filePath = targetFolder + fileName;
        File apk = new File(filePath);
        if (isInsideFolder(targetFolder, fileName) && apk.exists()) {
            installApp(filePath);
        } else {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("packageName", map.getString("packageName"));
            sendEvent(INSTALL_PACK_NON_EXISTENT, writableMap);
        }
    }

    /**
     * installApp:(根据路径安装应用)
     */
    public void installApp(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        //7.0安装文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //允许APP具有读取文件的权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(reactContext, "com.zenlanor.hao.fileProvider", new File(filePath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Below API 24 the plain file URI is accepted.
            uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // setFlags replaces earlier flags, so on API 24 and later only the read grant is set when
        // the installer starts from the current React activity.
        reactContext.getCurrentActivity().startActivity(intent);
    }

    /**
     * uninstallApp:(卸载应用)
     */
    public void uninstallApp(ReadableMap map) {
        // ACTION_DELETE with a package: URI opens the system uninstall confirmation; the outcome
        // is not reported back to JavaScript.
        Uri uri = Uri.parse("package:" + map.getString("packageName"));
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uri);
        reactContext.getCurrentActivity().startActivity(uninstallIntent);
    }
}
