/*
 * User identity attached to an event group.
 */
package com.u17173.android.component.tracker.data.model;

public class User {

  /**
   * 用户唯一标识 ID
   */
  public String uid;
}
