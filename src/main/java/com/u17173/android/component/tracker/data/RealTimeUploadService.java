/*
 * Sends each event group to the tracker server as soon as it is handed over, with no queue or
 * batching. The constructor builds a Retrofit client for the platform's base URL, and each upload
 * then reads the app key from TrackerDataManager.
 */
package com.u17173.android.component.tracker.data;

import com.evnolin.android.arch.data.Retrofit2Creater;
import com.u17173.android.component.tracker.data.config.TrackerPlatform;
import com.u17173.android.component.tracker.data.logger.TrackerLogger;
import com.u17173.android.component.tracker.data.model.TrackerEventGroup;
import com.u17173.android.component.tracker.data.remote.TrackerApi;

import io.reactivex.schedulers.Schedulers;

public class RealTimeUploadService implements UploadService {

  private TrackerApi mApi;

  public RealTimeUploadService(TrackerPlatform platform) {
    // Each of the three timeouts is 10 * 1000L = 10 000 ms; HTTP logging follows the logger's
    // debug flag.
    mApi = new Retrofit2Creater.Builder(platform.getBaseUrl())
        .isLogEnable(TrackerLogger.get().isDebug())
        .timeoutConfig(new Retrofit2Creater.TimeoutConfig(10 * 1000L, 10 * 1000L, 10 * 1000L))
        .build(TrackerApi.class);
  }

  @Override
  public void uploadEventGroup(TrackerEventGroup eventGroup) {
    // Needs TrackerDataManager.init to have run, or getInstance() is null. The request runs on the
    // io scheduler and both the result and any error are dropped, so a failed upload is neither
    // retried nor reported.
    mApi.uploadEventGroup(TrackerDataManager.getInstance().getAppKey(), eventGroup)
        .subscribeOn(Schedulers.io())
        .subscribe(s -> {}, throwable -> {});
  }
}
