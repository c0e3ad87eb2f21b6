package com.u17173.android.component.tracker.data.model;

/**
 * Network section of an event group.
 */
public class Network {

  /**
   * 网络状态，{@link com.u17173.android.component.tracker.util.NetworkConverter} 的值
   */
  public String ns;

  /**
   * 网络类型，"类型-子类型-附加信息"
   */
  public String nt;

  @Override
  public String toString() {
    return "ns:" + ns + "\n" +
        "nt:" + nt;
  }
}
