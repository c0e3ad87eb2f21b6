package com.zenlanor.hao;

import android.app.Application;

import com.evnolin.android.arch.base.app.SmartApplication;
import com.evnolin.android.arch.base.app.SmartConfig;
import com.evnolin.android.component.common.util.application.AppInfo;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.data.config.PassportPlatform;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.lzy.okgo.OkGo;
import com.u17173.android.component.tracker.SmartActivityLifecycleTracker;
import com.u17173.android.component.tracker.SmartFragmentLifecycleTracker;
import com.u17173.android.component.tracker.SmartTracker;
import com.u17173.android.component.tracker.SmartViewTouchEventTracker;
import com.zenlanor.hao.module.AppReactPackage;
import com.zenlanor.hao.module.appmanager.AppDownloadManager;
import com.zenlanor.hao.module.appmanager.AppPackageManager;
import com.zenlanor.hao.module.device.DevicePackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app: starts the components and hands the app's packages to React Native.
 */
public class MainApplication extends SmartApplication implements ReactApplication {
    /**
     * The channel's manifest meta-data, and the channel when it holds none.
     */
    private static final String CHANNEL_KEY = "TD_CHANNEL_ID";
    private static final String DEFAULT_CHANNEL = "A0010001001";
    /**
     * The app's passport id and the key its requests are signed with (the sign-in stand-in's
     * defaults; its URLs are set with -Dpassport.baseUrl and -Dpassport.avatarUrl).
     */
    private static final String PASSPORT_APP_ID = "hao";
    private static final String PASSPORT_APP_KEY = "hao-passport";
    private static MainApplication instance;

    public AppPackageManager appPackageManager;
    public AppDownloadManager appDownloadManager;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new DevicePackage(), new AppReactPackage());
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first: the managers read it when they are built.
        instance = this;
        super.onCreate();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public Application getApplication() {
        return this;
    }

    public String getChannel() {
        return AppInfo.getMetaData(this, CHANNEL_KEY, DEFAULT_CHANNEL);
    }

    @Override
    protected void initConfig(SmartConfig smartConfig) {
    }

    @Override
    protected void syncInit() {
        // The download manager keeps its files in this app's folder.
        OkGo.init(this);
        // The tracker's app id and key are the app's manifest meta-data.
        SmartTracker.init(this, AppInfo.getMetaData(this, "TRACKER_APP_ID", ""),
                AppInfo.getMetaData(this, "TRACKER_APP_KEY", "")).setChannel(getChannel());
        registerSmartActivityLifecycleListener(new SmartActivityLifecycleTracker());
        registerFragmentLifecycleListener(new SmartFragmentLifecycleTracker());
        setTouchEventListener(new SmartViewTouchEventTracker());
        appDownloadManager = AppDownloadManager.getInstance();
        appPackageManager = AppPackageManager.getInstance();
        // Sign-in: the passport service, and the token kept from the last login; the WeChat, QQ and
        // Weibo app ids and keys are the app's manifest meta-data.
        Passport.getInstance().initPassport(this, PASSPORT_APP_ID, PASSPORT_APP_KEY, PassportPlatform.RELEASE)
                .initWeixin(AppInfo.getMetaData(this, "WEIXIN_APP_ID", ""), AppInfo.getMetaData(this, "WEIXIN_APP_KEY", ""))
                .initQQ(AppInfo.getMetaData(this, "QQ_APP_ID", ""), AppInfo.getMetaData(this, "QQ_APP_KEY", ""))
                .initWeibo(AppInfo.getMetaData(this, "WEIBO_APP_ID", ""), AppInfo.getMetaData(this, "WEIBO_APP_KEY", ""),
                        AppInfo.getMetaData(this, "WEIBO_REDIRECT_URL", ""));
    }

    @Override
    protected void asyncInit() {
    }
}
