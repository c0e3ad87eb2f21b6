package com.u17173.android.component.tracker.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 事件类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface EventType {

  /**
   * 页面事件
   */
  String PAGE = "page";

  /**
   * 点击事件
   */
  String CLICK = "click";

  /**
   * 自定义事件
   */
  String CUSTOM = "custom";

  /**
   * app 事件
   */
  String APP = "app";

  /**
   * 启动事件
   */
  String APP_STARTUP = "app_startup";


}
