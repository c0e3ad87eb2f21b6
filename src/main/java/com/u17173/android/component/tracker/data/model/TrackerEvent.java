/*
 * One tracked event with a type, a name and start and end times in milliseconds.
 */
package com.u17173.android.component.tracker.data.model;

public class TrackerEvent {

  /**
   * 事件类型
   * {@link EventType}
   */
  public String t;

  /**
   * 事件唯一名称，可以自定义事件名称，也可以是埋点名称
   */
  public String n;

  /**
   * 事件发生的时间戳（毫秒）
   */
  public long st;

  /**
   * 事件结束的时间戳（毫秒）
   * 一般开始时间结束时间相同
   */
  public long et;

  /**
   * Leaves n null; the caller sets the name afterwards.
   */
  public static TrackerEvent createCustomEvent() {
    return createEvent(EventType.CUSTOM);
  }

  public static TrackerEvent createClickEvent(String viewInfo) {
    TrackerEvent event = createEvent(EventType.CLICK);
    event.n = viewInfo;
    return event;
  }

  public static TrackerEvent createEvent(@EventType String eventType) {
    TrackerEvent event = new TrackerEvent();
    event.t = eventType;
    // st and et come from two separate clock reads, so et can be a millisecond or so later than
    // st.
    event.st  = System.currentTimeMillis();
    event.et = System.currentTimeMillis();
    return event;
  }
}
