package com.evnolin.android.arch.base.event;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * 触屏事件监听
 */
public interface SmartTouchEventListener {
    /**
     * 捕获 Activity 的 dispatch touch 事件
     *
     * @param activity activity
     * @param event    touch event
     * @param consume  是否被消费了
     */
    void dispatchTouchEvent(Activity activity, MotionEvent event, boolean consume);


}
