/*
 * Contract for how one event group reaches the server.
 */
package com.u17173.android.component.tracker.data;

import com.u17173.android.component.tracker.data.model.TrackerEventGroup;

public interface UploadService {
  void uploadEventGroup(TrackerEventGroup eventGroup);
}
