/*
 * One-method contract for sending a whole event group somewhere.
 */
package com.u17173.android.component.tracker.data;

import com.u17173.android.component.tracker.data.model.TrackerEventGroup;

public interface DataService {
  void upload(TrackerEventGroup eventGroup);
}
