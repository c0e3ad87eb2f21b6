/*
 * Connects the OkServer download manager to React Native JavaScript. Calls from JavaScript start,
 * pause, resume or remove download tasks keyed by package name. Each state change goes back to
 * JavaScript as a device event carrying a map of the task's fields. The single instance is created
 * lazily through getInstance, and events are emitted only after the static reactContext has been
 * set, which AppManagerModule's constructor does. Progress events are throttled to one per second,
 * and a finished download of at least 100 KiB is handed to AppPackageManager for installation.
 * Pause results are reported after an 800 ms delay posted on a Handler.
 */
package com.zenlanor.hao.module.appmanager;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenlanor.hao.bean.AppInfo;
import com.zenlanor.hao.utils.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDownloadManager {
    private static final String TAG = "AppDownloadManager";
    /**
     * Event name for every per-task change: added, progress, finished, removed, failed, paused,
     * and a start request that was rejected.
     */
    private static final String PROGRESS_DOWNLOAD_TASK = "PROGRESS_DOWNLOAD_TASK";
    /**
     * Sent with an empty map 800 ms after pauseAllDownloadTask, so it carries no per-task data.
     */
    private static final String PAUSE_All_DOWNLOAD_TASK = "PAUSE_All_DOWNLOAD_TASK";
    private static final String UPDATE_DOWNLOAD_TASKS = "UPDATE_DOWNLOAD_TASKS";
    /**
     * Taken from DownloadService in the constructor; every task operation in this class goes
     * through it.
     */
    private DownloadManager downloadManager;
    /**
     * Set from outside, by AppManagerModule's constructor; while it is null, sendEvent and
     * sendEventArray drop events without a trace.
     */
    static public ReactContext reactContext;
    private static AppDownloadManager appDownloadManager;

    private AppDownloadManager() {
        downloadManager = DownloadService.getDownloadManager();
    }

    /**
     * Returns the one shared instance, building it on the first call.
     */
    public static AppDownloadManager getInstance() {
        if (appDownloadManager == null) {
            appDownloadManager = new AppDownloadManager();
        }
        return appDownloadManager;
    }

    /**
     * Emits to JavaScript through RCTDeviceEventEmitter; any event sent before reactContext is set
     * is lost, not queued.
     */
    private void sendEvent(String event, @Nullable WritableMap params) {
        if (reactContext != null) {
            LogUtil.d(TAG, event);
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, params);
        }
    }

    /**
     * Same as sendEvent, but the event payload is an array.
     */
    private void sendEventArray(String event, @Nullable WritableArray params) {
        if (reactContext != null) {
            LogUtil.d(TAG, event);
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, params);
        }
    }

    /**
     * Resolves both the folder and folder + fileName to canonical paths, so ".." segments and
     * symlinks are followed, and accepts only a target strictly below the folder. The name is
     * appended with no separator, so the folder string must end in one. Example: folder /d/ with
     * name a.apk gives /d/a.apk, which passes; name ../x.apk gives /x.apk, which fails. An
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String folder, String fileName) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder + fileName).getCanonicalPath();
            // The trailing separator stops a sibling such as /d2/x from passing as inside folder
            // /d.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Indexes the list by package name; a later entry with the same package name replaces an
     * earlier one.
     */
    private Map<String, AppInfo> listToMap(List<AppInfo> appInfos) {
        Map<String, AppInfo> appInfoMap = new HashMap<>();
        for (AppInfo appInfo : appInfos) {
            appInfoMap.put(appInfo.getPackageName(), appInfo);
        }
        return appInfoMap;
    }

    /**
     * The task key is reported as packageName, and progress, lengths and speed are sent as decimal
     * strings rather than numbers.
     */
    WritableMap downloadInfoToWritablemap(DownloadInfo task) {
        WritableMap map = Arguments.createMap();
        map.putString("packageName", task.getTaskKey());
        map.putString("url", task.getUrl());
        map.putString("fileName", task.getFileName());
        map.putInt("state", task.getState());
        map.putString("progress", String.valueOf(task.getProgress()));
        map.putString("totalLength", String.valueOf(task.getTotalLength()));
        map.putString("networkSpeed", String.valueOf(task.getNetworkSpeed()));
        map.putString("downloadLength", String.valueOf(task.getDownloadLength()));
        return map;
    }

    /**
     * 更新所有下载任务的状态，未开始的任务标记为暂停
     */
    public WritableArray updateAllDownloadTask() {
        // Copies the manager's list so that the loop walks a snapshot.
        List<DownloadInfo> tasks = new ArrayList<>(downloadManager.getAllTask());
        WritableArray writableArray = new WritableNativeArray();
        LogUtil.d(TAG, String.valueOf(tasks.size()));
        for (DownloadInfo task : tasks) {
            // A never-started task (NONE) is reported as PAUSE, and this also changes the state
            // stored on the task object itself.
            if (task.getState() == DownloadManager.NONE) {
                task.setState(DownloadManager.PAUSE);
            }
            WritableMap map = downloadInfoToWritablemap(task);
            writableArray.pushMap(map);
        }
        return writableArray;
    }

    /**
     * Removes the task named by the packageName entry of each map. This method sends no event
     * itself, unlike removeDownloadTask.
     */
    public void removeDownloadTasks(ReadableArray tasks) {
        for (int i = 0; i < tasks.size(); i++) {
            ReadableMap map = tasks.getMap(i);
            downloadManager.removeTask(map.getString("packageName"), true);
        }
    }

    /**
     * 开始所有下载任务
     */
    public void startAllDownloadTask() {
        for (DownloadInfo downloadInfo : downloadManager.getAllTask()) {
            // Only tasks in state NONE, PAUSE or ERROR are re-added; any other state is left untouched. A
            // re-added task reuses its original request and listener.
            if ((downloadInfo.getState() != DownloadManager.NONE &&
                    downloadInfo.getState() != DownloadManager.PAUSE &&
                    downloadInfo.getState() != DownloadManager.ERROR)) {
                continue;
            }
            downloadManager.addTask(downloadInfo.getTaskKey(), downloadInfo.getRequest(), downloadInfo.getListener());
        }

    }

    /**
     * 暂停所有下载任务
     */
    public void pauseAllDownloadTask() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        downloadManager.pauseAllTask();
        LogUtil.d(TAG, "pauseAllDownloadTask");
        Handler handler = new Handler();
        //延迟800ms后发送事件
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WritableMap params = Arguments.createMap();
                sendEvent(PAUSE_All_DOWNLOAD_TASK, params);
            }
        }, 800);

    }

    /**
     * 下载应用
     */
    public void startDownloadTask(final ReadableMap map) {
        // Expects the keys packageName, download (the URL) and fileName.
        String packageName = map.getString("packageName");
        String url = map.getString("download");
        String fileName = map.getString("fileName");
        WritableMap params = Arguments.createMap();
        // A request is rejected when the URL is empty, or when a given fileName would resolve
        // outside the download folder. It then gets a single ERROR event and no task is created. A
        // null fileName skips the folder check.
        if (TextUtils.isEmpty(url) || (fileName != null
                && !isInsideFolder(DownloadManager.getInstance().getTargetFolder(), fileName))) {
            params.putString("packageName", packageName);
            params.putInt("state", DownloadManager.ERROR);
            sendEvent(PROGRESS_DOWNLOAD_TASK, params);
        } else {
            // Tasks are found later by package name (removeTask, pauseTask, getDownloadInfo), and
            // downloadInfoToWritablemap reports the task key as packageName.
            GetRequest request = OkGo.get(url);
            // A one-element array lets the anonymous listener update the time of the last progress
            // event; starting at 0 lets the first callback through.
            final long[] lastTime = {0};
            downloadManager.addTask(fileName, packageName, request, new DownloadListener() {
                @Override
                public void onAdd(DownloadInfo task) {
                    WritableMap params = downloadInfoToWritablemap(task);
                    params.putInt("state", DownloadManager.WAITING);
                    sendEvent(PROGRESS_DOWNLOAD_TASK, params);
                }

                @Override
                public void onProgress(DownloadInfo task) {
                    // Example: if the last event went out at t = 5000 ms, a callback at 5600 is
                    // dropped, while one at 6000 is sent and moves the mark to 6000.
                    if (System.currentTimeMillis() - lastTime[0] >= 1000) {
                        WritableMap params = downloadInfoToWritablemap(task);
                        params.putInt("state", DownloadManager.DOWNLOADING);
                        sendEvent(PROGRESS_DOWNLOAD_TASK, params);
                        lastTime[0] = System.currentTimeMillis();
                    }

                }

                @Override
                public void onFinish(DownloadInfo task) {
                    WritableMap params = downloadInfoToWritablemap(task);
                    // Downloads under 100 * 1024 = 102400 bytes count as failed: they are reported
                    // as ERROR with errorCode 1 and are not installed. A 50000-byte file fails; a
                    // file of exactly 102400 bytes goes on to install.
                    if (task.getTotalLength() < 100 * 1024) {
                        params.putInt("state", DownloadManager.ERROR);
                        params.putInt("errorCode", 1);
                        sendEvent(PROGRESS_DOWNLOAD_TASK, params);
                    } else {
                        params.putInt("state", DownloadManager.FINISH);
                        sendEvent(PROGRESS_DOWNLOAD_TASK, params);
                        // Joins the target folder and the file name the same way isInsideFolder
                        // does, then starts the system installer.
                        String filePath = DownloadManager.getInstance().getTargetFolder() + task.getFileName();
                        AppPackageManager.getInstance().installApp(filePath);
                    }
                }

                @Override
                public void onRemove(DownloadInfo task) {
                    WritableMap params = downloadInfoToWritablemap(task);
                    params.putInt("state", DownloadManager.NONE);
                    sendEvent(PROGRESS_DOWNLOAD_TASK, params);
                }

                @Override
                public void onError(DownloadInfo task, String errorMsg, Exception e) {
                    WritableMap params = downloadInfoToWritablemap(task);
                    params.putInt("state", DownloadManager.ERROR);
                    sendEvent(PROGRESS_DOWNLOAD_TASK, params);
                }
            });
        }
    }

    /**
     * 移除下载任务
     */
    public void removeDownloadTask(final ReadableMap map) {
        // Reports NONE with only packageName in the map, right after the removal call, without
        // waiting on the library.
        String packageName = map.getString("packageName");
        downloadManager.removeTask(packageName, true);
        WritableMap params = Arguments.createMap();
        params.putString("packageName", packageName);
        params.putInt("state", DownloadManager.NONE);
        sendEvent(PROGRESS_DOWNLOAD_TASK, params);
    }

    /**
     * 暂停下载任务
     */
    public void pauseDownloadTask(final ReadableMap map) {
        // As in pauseAllDownloadTask, new Handler() needs a Looper on the calling thread.
        String packageName = map.getString("packageName");
        downloadManager.pauseTask(packageName);
        Handler handler = new Handler();
        //延迟800ms后发送事件
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-reads the task by package name 800 ms after the pause. The state is always
                // reported as PAUSE, whatever the task holds at that moment; a task that is gone by
                // then is not reported.
                String packageName = map.getString("packageName");
                DownloadInfo task = downloadManager.getDownloadInfo(packageName);
                if (task == null) {
                    return;
                }
                WritableMap params = downloadInfoToWritablemap(task);
                params.putInt("state", DownloadManager.PAUSE);
                sendEvent(PROGRESS_DOWNLOAD_TASK, params);
            }
        }, 800);

    }

}
