/*
 * Base Application that splits startup into a main-thread half and a background half, and tracks
 * every activity's state. onCreate publishes the instance to Smart and builds the SmartConfig. In
 * the main process only, it holds a one-permit semaphore while an io-thread chain runs the router,
 * the screen-off receiver, initConfig and asyncInit, and it runs syncInit on the calling thread.
 * The first non-splash activity blocks in onActivityCreated until that chain releases the permit.
 * Lifecycle callbacks record each activity's latest state in a weak-keyed map, drive the
 * background flag, and forward to the optional callback and the registered listeners.
 */
package com.evnolin.android.arch.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evnolin.android.arch.base.event.AppLifecycleListener;
import com.evnolin.android.arch.base.event.SmartActivityLifecycle;
import com.evnolin.android.arch.base.event.SmartFragmentLifecycle;
import com.evnolin.android.arch.base.event.SmartTouchEventListener;
import com.evnolin.android.arch.base.model.ActivityLifecycleEnum;
import com.evnolin.android.component.common.util.device.ProcessInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Smart 框架的 Application
 *
 */
public abstract class SmartApplication extends Application {

    /**
     * Starts true, so the first onActivityResumed fires a foreground notification. It is set false
     * there, and back to true by onTrimMemory(TRIM_MEMORY_UI_HIDDEN) or by screen off.
     */
    private boolean isBackground = true;
    private List<AppLifecycleListener> mAppLifecycleListeners = Collections.synchronizedList(new ArrayList<AppLifecycleListener>());
    private List<SmartActivityLifecycle> mActivityLifecycles = Collections.synchronizedList(new ArrayList<SmartActivityLifecycle>());
    /**
     * Only one fragment listener is held; registering again replaces the previous one.
     */
    private SmartFragmentLifecycle mFragmentLifecycle = null;
    private SmartTouchEventListener mTouchEventListener = null;

    // 保存所有Activity
    private Map<WeakReference<Activity>, ActivityLifecycleEnum> activityHookMap = Collections
            .synchronizedMap(new LinkedHashMap<WeakReference<Activity>, ActivityLifecycleEnum>());

    /**
     * Holds one permit. init takes it, the end of the async chain releases it, and the first
     * non-splash activity takes it once more; the field is then nulled so later activities skip
     * the wait. It stays null in processes where init does not run.
     */
    private Semaphore mAsyncInitSemaphore;
    private SmartConfig mSmartConfig;

    @Override
    public void onCreate() {
        // Set before anything else because SpConfigImpl.getSp reads Smart.getApp(), so any config
        // access, even inside createConfig, needs it.
        Smart.setApp(this);
        // Created before the process check, so getConfig is non-null in every process even when
        // init is skipped.
        mSmartConfig = createConfig();

        super.onCreate();

        // Secondary processes stop here: they get no router, no receiver, no init callbacks and no
        // activity tracking.
        if (isCheckMainProcess() && !isMainProcess()) {
            return;
        }

        init();
    }

    private void init() {
        mAsyncInitSemaphore = new Semaphore(1);

        // 先占用信号量，异步初始化完成后释放
        try {
            // This does not block, because the semaphore was just created with its one permit
            // free.
            mAsyncInitSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Registered here, before any activity can be created, so the first one waits for the
        // async init and is tracked.
        registerActivityLifecycleListener();
        // The steps run in order on an io thread. An exception thrown by the screen-off,
        // initConfig or asyncInit step ends the chain through the error handler, which still
        // releases the permit, so the waiting activity is not stuck. ARouter failures are caught,
        // so the later steps still run. syncInit below runs on the calling thread at the same time
        // as this chain, so it cannot rely on initConfig or asyncInit having finished.
        Observable.just(this)
                .subscribeOn(Schedulers.io())
                .doOnNext(smartApplication -> {
                    try {
                        // 初始化路由
                        ARouter.init(SmartApplication.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .doOnNext(baseApplication -> {
                    // Registered on the io thread, so the screen-off receiver starts only once
                    // this step has run.
                    listenForScreenTurningOff();
                })
                .doOnNext(baseApplication -> initConfig(mSmartConfig))
                .doOnNext(baseApplication -> asyncInit())
                .subscribe(smartApplication -> mAsyncInitSemaphore.release(), throwable -> mAsyncInitSemaphore.release());

        // 同步
        syncInit();
    }

    public SmartConfig getConfig() {
        return mSmartConfig;
    }

    /**
     * 初始化配置，由子类实现
     */
    @WorkerThread
    protected abstract void initConfig(SmartConfig smartConfig);

    /**
     * 同步初始化方法
     */
    @UiThread
    protected abstract void syncInit();

    /**
     * 异步初始化方法
     */
    @WorkerThread
    protected abstract void asyncInit();

    /**
     * 是否要检测在主进程中初始化
     */
    protected boolean isCheckMainProcess() {
        return true;
    }

    /**
     * 闪屏页名称，包括后缀
     */
    protected String getSplashActivityName() {
        // Matched with contains() against the activity's simple class name. For example, both
        // SplashActivity and LoginSplashActivity are exempt from the init wait.
        return "SplashActivity";
    }

    /**
     * 如果要在 Application.registerActivityLifecycleCallbacks() 方法中做一些事情，
     * 可返回此对象，否则返回 null
     */
    @Deprecated
    protected Application.ActivityLifecycleCallbacks getActivityLifecycleCallback() {
        // Called twice per lifecycle event: once for the null check and once to dispatch.
        // Returning null means nothing extra is forwarded.
        return null;
    }

    /**
     * SmartApplication会默认创建 SmartConfigImpl
     * 如果需要对初始化方法进行扩展，请继承 SmartApplication
     * 然后重写 createConfig() 方法
     * @return SmartConfig
     */
    protected SmartConfig createConfig() {
        // Called once, from onCreate, before super.onCreate and before the process check.
        return new SmartConfigImpl();
    }


    public boolean isMainProcess() {
        String mainProcessName = getPackageName();
        String currentProcessName = ProcessInfo.getProcessName(android.os.Process.myPid());
        // An empty (unknown) process name counts as main. Example: with package app.pkg running in
        // process app.pkg:push, the names differ, so this returns false and init is skipped.
        if (TextUtils.isEmpty(currentProcessName) || mainProcessName.equals(currentProcessName)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isBackground() {
        return isBackground;
    }

    public void registerLifecycleListener(AppLifecycleListener lifecycleListener) {
        mAppLifecycleListeners.add(lifecycleListener);
    }

    public void unRegisterLifecycleListener(AppLifecycleListener lifecycleListener) {
        mAppLifecycleListeners.remove(lifecycleListener);
    }

    public void registerSmartActivityLifecycleListener(SmartActivityLifecycle smartActivityLifecycle) {
        mActivityLifecycles.add(smartActivityLifecycle);
    }

    public void registerFragmentLifecycleListener(SmartFragmentLifecycle smartFragmentLifecycle) {
        mFragmentLifecycle = smartFragmentLifecycle;
    }

    public ActivityLifecycleEnum getActivityLifecycle(Activity activity) {
        WeakReference<Activity> wr = findActivity(activity);
        if (wr != null) {
            return activityHookMap.get(wr);
        }
        // Untracked activities give UNKNOWN: for example, ones already destroyed, or ones created
        // in a process where init did not run.
        return ActivityLifecycleEnum.UNKNOWN;
    }

    public Activity findActivityByName(String activityName) {
        // Compares simple class names exactly. With two instances of the same class, the one
        // inserted first is returned.
        for (WeakReference<Activity> wr : activityHookMap.keySet()) {
            if (wr.get() == null) {
                continue;
            }
            if (wr.get().getClass().getSimpleName().equals(activityName)) {
                return wr.get();
            }
        }
        return null;
    }

    @Nullable
    public Activity getTopActivity() {
        // Walks the map in insertion order; a state update does not move a key in a LinkedHashMap.
        // It returns the first activity whose state is CREATED, STARTED or RESUMED. Example: A is
        // opened, then B; once A is STOPED and B is RESUMED, A is skipped and B is returned.
        for (WeakReference<Activity> wr : activityHookMap.keySet()) {
            Activity activity = wr.get();
            ActivityLifecycleEnum lifeCycle = activityHookMap.get(wr);
            if (lifeCycle == ActivityLifecycleEnum.CREATED || lifeCycle == ActivityLifecycleEnum.STARTED || lifeCycle == ActivityLifecycleEnum.RESUMED) {
                return activity;
            }
        }
        return null;
    }

    public void finishAllActivitys() {
        // Activities whose reference was cleared are skipped. Map entries are removed by
        // onActivityDestroyed, not here.
        for (WeakReference<Activity> wr : activityHookMap.keySet()) {
            Activity activity = wr.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only UI_HIDDEN, which the system sends when all of the app's UI is hidden, counts as
        // going to background. Other trim levels only reach super.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isBackground = true;
            notifyBackground();
        }
    }

    private void notifyForeground() {
        // Called from lifecycle callbacks, onTrimMemory and the screen-off receiver, all of which
        // run on the main thread.
        for (AppLifecycleListener listener : mAppLifecycleListeners) {
            listener.onIntoForeground();
        }
    }

    private void notifyBackground() {
        for (AppLifecycleListener listener : mAppLifecycleListeners) {
            listener.onIntoBackground();
        }
    }

    private void registerActivityLifecycleListener() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // This wait happens on the main thread. The first non-splash activity's creation
                // is held until asyncInit and the rest of the chain finish, while the splash
                // activity is not held.
                if (!activity.getClass().getSimpleName().contains(getSplashActivityName())) {
                    if (mAsyncInitSemaphore != null) {
                        try {
                            mAsyncInitSemaphore.acquire();
                            // Nulled after its single acquire, so later activities never wait and
                            // the permit is never returned.
                            mAsyncInitSemaphore = null;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The lookup goes through findActivity because WeakReference keys compare by
                // identity. Putting a fresh reference would add a second entry for the same
                // activity.
                WeakReference<Activity> wr = findActivity(activity);
                if (wr == null) {
                    wr = new WeakReference<Activity>(activity);
                }
                // The state is recorded before the listeners run, so getActivityLifecycle called
                // inside a listener already sees the new state. The other callbacks follow the
                // same order.
                activityHookMap.put(wr, ActivityLifecycleEnum.CREATED);
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityCreated(activity, savedInstanceState);
                }
                for (SmartActivityLifecycle lifecycle : mActivityLifecycles) {
                    lifecycle.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                WeakReference<Activity> wr = findActivity(activity);
                if (wr == null) {
                    wr = new WeakReference<Activity>(activity);
                }
                activityHookMap.put(wr, ActivityLifecycleEnum.STARTED);
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityStarted(activity);
                }
                for (SmartActivityLifecycle lifecycle : mActivityLifecycles) {
                    lifecycle.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                WeakReference<Activity> wr = findActivity(activity);
                if (wr == null) {
                    wr = new WeakReference<Activity>(activity);
                }
                activityHookMap.put(wr, ActivityLifecycleEnum.RESUMED);
                // Only the change from background fires notifyForeground. Resuming another
                // activity while already in foreground does not.
                if (isBackground) {
                    isBackground = false;
                    notifyForeground();
                }
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityResumed(activity);
                }
                for (SmartActivityLifecycle lifecycle : mActivityLifecycles) {
                    lifecycle.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                WeakReference<Activity> wr = findActivity(activity);
                if (wr == null) {
                    wr = new WeakReference<Activity>(activity);
                }
                activityHookMap.put(wr, ActivityLifecycleEnum.PAUSED);
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityPaused(activity);
                }
                for (SmartActivityLifecycle lifecycle : mActivityLifecycles) {
                    lifecycle.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                WeakReference<Activity> wr = findActivity(activity);
                if (wr == null) {
                    wr = new WeakReference<Activity>(activity);
                }
                activityHookMap.put(wr, ActivityLifecycleEnum.STOPED);
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityStopped(activity);
                }
                for (SmartActivityLifecycle lifecycle : mActivityLifecycles) {
                    lifecycle.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // Leaves the state map unchanged.
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivitySaveInstanceState(activity, outState);
                }
                for (SmartActivityLifecycle lifecycle : mActivityLifecycles) {
                    lifecycle.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                WeakReference<Activity> wr = findActivity(activity);
                // Once removed, the activity gives UNKNOWN from getActivityLifecycle and is no
                // longer found by name or as top.
                if (wr != null) {
                    activityHookMap.remove(wr);
                }
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityDestroyed(activity);
                }
                for (SmartActivityLifecycle lifecycle : mActivityLifecycles) {
                    lifecycle.onActivityDestroyed(activity);
                }
            }
        });
    }

    /**
     * Returns the existing key whose referent equals the activity, or null. It scans linearly and
     * skips references already cleared.
     */
    private WeakReference<Activity> findActivity(Activity activity) {
        WeakReference<Activity> wr;
        for (Iterator<WeakReference<Activity>> iterator = activityHookMap.keySet().iterator(); iterator.hasNext(); ) {
            wr = iterator.next();
            if (wr.get() == null) {
                continue;
            }
            if (wr.get().equals(activity)) {
                return wr;
            }
        }
        return null;
    }

    private void listenForScreenTurningOff() {
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver notifies background on each screen-off, even when isBackground was already
        // true.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isBackground = true;
                notifyBackground();
            }
        }, screenStateFilter);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public List<SmartActivityLifecycle> getActivityLifecycles() {
        // Returns the live synchronized list, not a copy, so any change made through it is seen by
        // the callbacks.
        return mActivityLifecycles;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public SmartFragmentLifecycle getFragmentLifecycle() {
        // Null until registerFragmentLifecycleListener is called.
        return mFragmentLifecycle;
    }

    public SmartTouchEventListener getTouchEventListener() {
        return mTouchEventListener;
    }

    public void setTouchEventListener(SmartTouchEventListener touchEventListener) {
        mTouchEventListener = touchEventListener;
    }
}
