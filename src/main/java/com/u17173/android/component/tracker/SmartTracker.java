/*
 * Collects analytics events into a batch and uploads it with shared context: app, network, device,
 * operating system and user. init builds the singleton, reads the OS and app info at once, and
 * starts watching connectivity; device info arrives later from the first created activity after a
 * phone-state permission request. Clicks from hooked listeners, custom events and a one-time
 * startup event go into the current batch. The batch is uploaded when it reaches
 * groupMaxEventSize, when connectivity changes, or right after the startup event. Page lifecycle
 * calls are only passed to third-party platforms and logged, not batched.
 */
package com.u17173.android.component.tracker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.u17173.android.component.tracker.data.TrackerDataManager;
import com.u17173.android.component.tracker.data.config.TrackerPlatform;
import com.u17173.android.component.tracker.data.logger.TrackerLogger;
import com.u17173.android.component.tracker.data.model.App;
import com.u17173.android.component.tracker.data.model.Device;
import com.u17173.android.component.tracker.data.model.EventType;
import com.u17173.android.component.tracker.data.model.Network;
import com.u17173.android.component.tracker.data.model.OperatingSystem;
import com.u17173.android.component.tracker.data.model.TrackerEvent;
import com.u17173.android.component.tracker.data.model.TrackerEventGroup;
import com.u17173.android.component.tracker.data.model.User;
import com.u17173.android.component.tracker.util.ClickViewInfo;
import com.u17173.android.component.tracker.util.DeviceIdentity;
import com.u17173.android.component.tracker.util.NetworkConverter;
import com.u17173.android.component.tracker.util.PageInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SmartTracker {
    private static final String TAG = "SmartTracker";

    private static volatile SmartTracker sSmartTracker;
    /**
     * Set once the startup event has been queued and flushed, so uploadAppStartup does it once per
     * tracker instance.
     */
    private boolean isUploadAppStartup;
    private String mAppKey;
    private String mAppId;
    private App mApp;
    private Network mNetwork;
    private Device mDevice;
    private OperatingSystem mSystem;
    private User mUser;
    /**
     * The batch being filled; uploadEventGroup hands it off and replaces it with an empty one.
     */
    private TrackerEventGroup mEventGroup;
    /**
     * Threshold checked after each add: with the default 100, the 100th event triggers an upload.
     */
    private int groupMaxEventSize = 100;
    private List<TrackerThirdPlatform> mThirdPlatforms;
    private List<HookViewListenerInterceptor> mHookViewInterceptors;


    /**
     * Each call replaces the singleton. setAppId must run before trackApp, because trackApp copies
     * mAppId into the app record.
     */
    public static SmartTracker init(Application application, String appId, String appKey) {
        sSmartTracker = new SmartTracker();

        sSmartTracker.setAppId(appId);
        sSmartTracker.setAppKey(appKey);

        sSmartTracker.trackOperatingSystem();

        sSmartTracker.trackNetwork(application);

        sSmartTracker.trackApp(application);

        TrackerDataManager.init(TrackerPlatform.DEV, appKey);

        return sSmartTracker;
    }


    /**
     * Returns null until init has run.
     */
    public static SmartTracker getInstance() {
        return sSmartTracker;
    }

    public SmartTracker() {
        mEventGroup = new TrackerEventGroup();
        mUser = new User();
        mThirdPlatforms = new ArrayList<>(1);
        mHookViewInterceptors = new ArrayList<>();
    }

    public void addThirdPlatform(TrackerThirdPlatform thirdPlatform) {
        mThirdPlatforms.add(thirdPlatform);
    }

    public void addHookViewInterceptor(HookViewListenerInterceptor interceptor) {
        mHookViewInterceptors.add(interceptor);
    }

    public List<HookViewListenerInterceptor> getHookViewInterceptors() {
        return mHookViewInterceptors;
    }

    /**
     * 设置渠道
     *
     * @param channel 渠道名
     */
    public void setChannel(String channel) {
        // mApp is null if trackApp could not read the package info.
        mApp.ch = channel;
    }

    public void setUserId(String userId) {
        // Changes the User object that every batch refers to, so the new id shows up in each later
        // upload.
        mUser.uid = userId;
    }

    /**
     * A value of 0 or less makes every added event trigger an upload.
     */
    public void setGroupMaxEventSize(int groupMaxEventSize) {
        this.groupMaxEventSize = groupMaxEventSize;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    /**
     * Runs the collection only while mDevice is null; the grant result is passed to the identity
     * getters that need the phone-state permission.
     */
    @SuppressLint("CheckResult")
    public void trackDevice(Activity activity) {
        if (mDevice != null) {
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(activity);

        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(grant -> {
                    DeviceIdentity deviceIdentity = new DeviceIdentity();

                    mDevice = new Device();
                    mDevice.aid = deviceIdentity.getAndroidId(activity);
                    mDevice.sn = deviceIdentity.getSerialNumber(grant);
                    mDevice.imei = deviceIdentity.getImei(activity, grant);
                    mDevice.mo = deviceIdentity.getMobileOperator(activity, grant);
                    mDevice.mf = deviceIdentity.getManufacturer();
                    mDevice.md = deviceIdentity.getModel();
                    mDevice.dn = deviceIdentity.getName();
                    mDevice.re = deviceIdentity.getResolution(activity);
                    mDevice.de = deviceIdentity.getDensity(activity);

                    // The device may be the last piece the startup event needs.
                    uploadAppStartup();

                    if (TrackerLogger.get().isDebug()) {
                        TrackerLogger.get().d(TAG, mDevice.toString());
                    }
                });
    }

    /**
     * 获取系统信息
     */
    public void trackOperatingSystem() {
        // Build.VERSION.RELEASE is a constant, so one read is enough.
        if (mSystem != null) {
            return;
        }

        mSystem = new OperatingSystem();
        // The OS version, e.g. "9".
        mSystem.vc = Build.VERSION.RELEASE;

        if (TrackerLogger.get().isDebug()) {
            TrackerLogger.get().d(TAG, mSystem.toString());
        }
    }

    /**
     * 创建Network
     */
    private void trackNetwork(Application application) {
        // Emits on each connectivity change; the callback runs on the main thread.
        ReactiveNetwork
                .observeNetworkConnectivity(application)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectivity -> {
                    Network network = new Network();
                    // The converted state is turned into a string by concatenating it with the
                    // empty string.
                    network.ns = NetworkConverter.convertState(connectivity.getState()) + "";
                    // Joins type, subtype and extra info with dashes, for example "MOBILE-LTE-"
                    // followed by the extra info.
                    network.nt = connectivity.getTypeName() + "-" + connectivity.getSubTypeName() + "-" + connectivity.getExtraInfo();

                    // Flushes pending events before mNetwork is replaced, so those events go out
                    // with the network they were recorded under.
                    uploadEventGroup();

                    mNetwork = network;
                    uploadAppStartup();

                    if (TrackerLogger.get().isDebug()) {
                        TrackerLogger.get().d(TAG, mNetwork.toString());
                    }
                });
    }

    /**
     * 获取APP信息
     */
    private void trackApp(Application application) {
        // If the package lookup fails, mApp stays null and batches are uploaded without app info.
        if (mApp != null) {
            return;
        }

        PackageManager packageManager = application.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            mApp = new App();
            mApp.id = mAppId;
            mApp.vn = packageInfo.versionName;
            mApp.vd = packageInfo.versionCode + "";

            if (TrackerLogger.get().isDebug()) {
                TrackerLogger.get().d(TAG, mApp.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the shared context objects by reference when the upload happens, not when the
     * events are added.
     */
    private void uploadEventGroup(TrackerEventGroup sourceEventGroup) {
        sourceEventGroup.device = mDevice;
        sourceEventGroup.net = mNetwork;
        sourceEventGroup.system = mSystem;
        sourceEventGroup.app = mApp;
        sourceEventGroup.user = mUser;

        TrackerDataManager.getInstance().getUploadService().uploadEventGroup(sourceEventGroup);
    }

    /**
     * Avoids uploading a batch that has no events.
     */
    private boolean hasEvents(TrackerEventGroup eventGroup) {
        return eventGroup.events.size() > 0;
    }

    /**
     * Page resumes are sent only to third-party platforms and the log; nothing is added to the
     * batch.
     */
    public void trackActivityOnResume(Activity activity) {
        for (TrackerThirdPlatform thirdPlatform : mThirdPlatforms) {
            thirdPlatform.activityOnResume(activity);
        }

        if (TrackerLogger.get().isDebug()) {
            TrackerLogger.get().d(TAG, PageInfo.generateActivityInfo(activity) + "--> onResumed");
        }
    }

    public void trackActivityOnPause(Activity activity) {
        for (TrackerThirdPlatform thirdPlatform : mThirdPlatforms) {
            thirdPlatform.activityOnPause(activity);
        }

        if (TrackerLogger.get().isDebug()) {
            TrackerLogger.get().d(TAG, PageInfo.generateActivityInfo(activity) + "--> onPause");
        }
    }

    public void trackFragmentOnResumed(Fragment f) {
        for (TrackerThirdPlatform thirdPlatform : mThirdPlatforms) {
            thirdPlatform.fragmentOnResume(f);
        }

        if (TrackerLogger.get().isDebug()) {
            TrackerLogger.get().d(TAG, PageInfo.generateFragmentInfo(f, f.getContext()) + "--> onResumed");
        }
    }

    public void trackFragmentOnPause(Fragment f) {
        for (TrackerThirdPlatform thirdPlatform : mThirdPlatforms) {
            thirdPlatform.fragmentOnPause(f);
        }

        if (TrackerLogger.get().isDebug()) {
            TrackerLogger.get().d(TAG, PageInfo.generateFragmentInfo(f, f.getContext()) + "--> onPause");
        }
    }

    public void trackFragmentHiddenChanged(Fragment f) {
        for (TrackerThirdPlatform thirdPlatform : mThirdPlatforms) {
            thirdPlatform.fragmentOnHiddenChanged(f);
        }

        if (TrackerLogger.get().isDebug()) {
            TrackerLogger.get().d(TAG, PageInfo.generateFragmentInfo(f, f.getContext()) + "--> is hide " + f.isHidden());
        }
    }

    public void trackCustomEvent(String customMessage) {
        TrackerEvent event = TrackerEvent.createCustomEvent();
        event.n = customMessage;

        addEvent(event);
    }

    /**
     * Goes through getInstance, which is this object once init has run. The timing covers only the
     * debug log call.
     */
    public void trackClickEvent(View view) {
        String clickInfo = ClickViewInfo.generate(view);
        SmartTracker.getInstance().trackClickEvent(view.getContext(), clickInfo);

        if (TrackerLogger.get().isDebug()) {
            long time = System.currentTimeMillis();

            TrackerLogger.get().d(TAG, clickInfo);

            time = System.currentTimeMillis() - time;
            TrackerLogger.get().d(TAG, "consumed time:" + time);
        }
    }

    /**
     * The event is added, and possibly uploaded, before third-party platforms hear about the
     * click.
     */
    public void trackClickEvent(Context context, String viewInfo) {
        TrackerEvent event = TrackerEvent.createClickEvent(viewInfo);
        addEvent(event);

        for (TrackerThirdPlatform thirdPlatform : mThirdPlatforms) {
            thirdPlatform.onViewClick(context, viewInfo);
        }
    }

    /**
     * Triggers an upload once the size reaches the threshold; the check uses >= so the batch never
     * grows past it.
     */
    private void addEvent(TrackerEvent event) {
        mEventGroup.events.add(event);

        if (mEventGroup.events.size() >= groupMaxEventSize) {
            uploadEventGroup();
        }
    }

    /**
     * Synchronized so the upload and the swap to a fresh batch happen together; an empty batch is
     * kept and not uploaded.
     */
    public synchronized void uploadEventGroup() {
        if (hasEvents(mEventGroup)) {
            uploadEventGroup(mEventGroup);

            mEventGroup = new TrackerEventGroup();
        }
    }

    /**
     * Device and network come from separate async callbacks in either order, and whichever
     * finishes second sends the event. For example, if the network callback runs first it finds
     * mDevice null and skips; then the device callback sees both set and adds the event and
     * flushes.
     */
    private void uploadAppStartup() {
        if (!(isUploadAppStartup || mNetwork == null || mDevice == null)) {
            TrackerEvent event = TrackerEvent.createEvent(EventType.APP_STARTUP);
            event.n = "app_startup";

            addEvent(event);
            uploadEventGroup();

            isUploadAppStartup = true;
        }
    }

}
