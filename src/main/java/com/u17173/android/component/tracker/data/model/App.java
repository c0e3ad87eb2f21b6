/*
 * App fields of an event group; toString prints one key:value per line.
 */
package com.u17173.android.component.tracker.data.model;

public class App {
  public String id;
  public String vn;
  public String vd;
  public String ch;

  @Override
  public String toString() {
    return "appId:" + id + "\n" +
        "vn:" + vn + "\n" +
        "vd:" + vd + "\n" +
        "ch:" + ch;
  }
}
