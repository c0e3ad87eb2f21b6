/*
 * Implements DataService by passing each group to a RealTimeUploadService built from the same
 * platform. Sending therefore depends on TrackerDataManager.init having set the app key that the
 * strategy reads.
 */
package com.u17173.android.component.tracker.data.remote;

import com.evnolin.android.arch.data.Retrofit2Creater;
import com.u17173.android.component.tracker.data.DataService;
import com.u17173.android.component.tracker.data.RealTimeUploadService;
import com.u17173.android.component.tracker.data.UploadService;
import com.u17173.android.component.tracker.data.config.TrackerPlatform;
import com.u17173.android.component.tracker.data.logger.TrackerLogger;
import com.u17173.android.component.tracker.data.model.TrackerEventGroup;

public class RemoteService implements DataService {
  private TrackerApi mApi;
  private UploadService mStrategy;

  public RemoteService(TrackerPlatform platform) {
    mApi = new Retrofit2Creater.Builder(platform.getBaseUrl())
        .isLogEnable(TrackerLogger.get().isDebug())
        .timeoutConfig(new Retrofit2Creater.TimeoutConfig(10 * 1000L, 10 * 1000L, 10 * 1000L))
        .build(TrackerApi.class);
    // The strategy builds its own Retrofit client, so it does not share this class's client.
    mStrategy = new RealTimeUploadService(platform);
  }

  @Override
  public void upload(TrackerEventGroup eventGroup) {
    // Returns at once, because the strategy starts the request asynchronously.
    mStrategy.uploadEventGroup(eventGroup);
  }

}
