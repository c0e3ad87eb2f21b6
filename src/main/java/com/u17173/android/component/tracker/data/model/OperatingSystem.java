/*
 * Operating system version sent with each event group.
 */
package com.u17173.android.component.tracker.data.model;

public class OperatingSystem {

  /**
   * 操作系统版本 如"6.0"或"9.0"
   */
  public String vc;

  @Override
  public String toString() {
    return "vc:" + vc;
  }
}
