/*
 * Device fields sent with each event group. t is always 1 unless changed; re holds text such as
 * "1920*1080" and de a density string.
 */
package com.u17173.android.component.tracker.data.model;

public class Device {
  public String aid;

  /**
   * 设备序列号SN
   */
  public String sn;

  /**
   * 国际移动设备标识 IMEI 或 MEID
   */
  public String imei;

  /**
   * 移动网络运营商
   */
  public String mo;

  /**
   * 设备名字
   */
  public String dn;
  /**
   * 	制造商
   */
  public String mf;

  /**
   * 机型
   */
  public String md;

  /**
   * 设备类型，固定传值 1
   */
  public int t = 1;

  /**
   * 屏幕分辨率， "1920*1080"
   */
  public String re;

  /**
   * 屏幕密度
   */
  public String de;

  /**
   * Nine lines, one per field except t, each ending in "\n" except the last.
   */
  @Override
  public String toString() {
    return "aid:" + aid + "\n" +
        "sn:" + sn + "\n" +
        "imei:" + imei + "\n" +
        "mo:" + mo + "\n" +
        "ma:" + mf + "\n" +
        "mod:" + md + "\n" +
        "dn:" + dn + "\n" +
        "re:" + re + "\n" +
        "de:" + de;
  }
}
