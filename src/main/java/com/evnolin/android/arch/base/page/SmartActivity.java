/*
 * Base activity that wires a presenter into the activity lifecycle and into app-wide hooks taken
 * from Smart.getApp(). onCreate runs the global before-create listeners, then creates the
 * presenter. It inflates the layout and calls initView only when getLayoutId() is not -1. It then
 * registers events, the presenter on the shared bus and the fragment callbacks, and finally calls
 * the presenter's start(). onDestroy undoes these registrations, and touch events are forwarded to
 * a global listener after normal dispatch.
 */
package com.evnolin.android.arch.base.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.view.MotionEvent;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.bus.SmartBus;
import com.evnolin.android.arch.base.event.SmartActivityLifecycle;
import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Activity基类
 */
public abstract class SmartActivity<T extends SmartPresenter> extends RxAppCompatActivity implements SmartPageLifecycle<T> {

    private T mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        if (Smart.getApp().getActivityLifecycles() != null) {
            for (SmartActivityLifecycle lifecycle : Smart.getApp().getActivityLifecycles()) {
                // These listeners run before super.onCreate, so they can act before the base
                // activity does its own setup.
                lifecycle.onBeforeCreate(this, savedInstanceState);
            }
        }

        super.onCreate(savedInstanceState);

        // 2、创建Presenter
        mPresenter = createPresenter();

        // 3、页面呈现
        if (getLayoutId() != -1) {
            // A layout id of -1 means no content view: this call, the after-content hooks and
            // initView are all skipped.
            setContentView(getLayoutId());
            afterSetContentView();

            if (Smart.getApp().getActivityLifecycles() != null) {
                for (SmartActivityLifecycle lifecycle : Smart.getApp().getActivityLifecycles()) {
                    lifecycle.afterSetContentView(this, savedInstanceState);
                }
            }

            initView();
        }

        // 4、注册事件
        registerEvent();
        // The presenter joins the bus after registerEvent, and start() below runs only once every
        // registration is done.
        SmartBus.get().register(mPresenter);

        if (Smart.getApp().getFragmentLifecycle() != null) {
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(Smart.getApp().getFragmentLifecycle(), true);
        }

        // 5、加载数据
        mPresenter.start();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (Smart.getApp().getActivityLifecycles() != null) {
            for (SmartActivityLifecycle lifecycle : Smart.getApp().getActivityLifecycles()) {
                lifecycle.onActivityPostCreated(this, savedInstanceState);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 反注册事件
        unregisterEvent();
        // Unregisters the same presenter instance that onCreate registered, after super.onDestroy.
        SmartBus.get().unregister(mPresenter);

        if (Smart.getApp().getFragmentLifecycle() != null) {
            getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(Smart.getApp().getFragmentLifecycle());
        }
    }

    @Override
    public T getPresenter() {
        return mPresenter;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 视图设置后执行
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void afterSetContentView() {
    }

    /**
     * 页面销毁时销毁绑定
     */
    public <L> LifecycleTransformer<L> bindUntilDestroy() {
        // Streams composed with this end on the activity's DESTROY event.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * 分发触摸事件后通知全局触摸监听
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result of the normal dispatch is passed to the global listener and also returned
        // unchanged.
        boolean consumed = super.dispatchTouchEvent(ev);
        if (Smart.getApp().getTouchEventListener() != null) {
            Smart.getApp().getTouchEventListener().dispatchTouchEvent(this, ev, consumed);
        }
        return consumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
