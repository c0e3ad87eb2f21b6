package com.u17173.android.component.tracker.data.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个事件组
 * 一次上报中的事件属于同一组，每组事件包含组级别的 app、device、net、os、user 信息
 */

public class TrackerEventGroup {

  /**
   * app 信息
   */
  public App app;

  /**
   * 设备信息
   */
  public Device device;

  /**
   * 网络信息
   */
  public Network net;

  /**
   * 系统信息
   */
  public OperatingSystem system;

  /**
   * 用户信息
   */
  public User user;

  /**
   * 该组的事件列表
   */
  public final List<TrackerEvent> events = Collections.synchronizedList(new ArrayList<>());
}
