/*
 * Process-wide holder for the app key and the upload service. init must run before getInstance,
 * which returns null until then.
 */
package com.u17173.android.component.tracker.data;

import com.u17173.android.component.tracker.data.config.TrackerPlatform;

/**
 * 1. 负责组件内的数据请求
 * 2. 管理组件内数据源
 */

public class TrackerDataManager {

  private String appKey;

  public static TrackerDataManager sDataManager;

  private UploadService mUploadService;

  public static void init(TrackerPlatform platform, String appKey) {
    // Each init call builds a new instance and replaces the previous one along with its key and
    // service.
    sDataManager = new TrackerDataManager();
    sDataManager.mUploadService = new RealTimeUploadService(platform);
    sDataManager.appKey = appKey;
  }

  public static TrackerDataManager getInstance() {
    return sDataManager;
  }

  public String getAppKey() {
    return appKey;
  }

  public UploadService getUploadService() {
    return mUploadService;
  }

  /**
   * Swaps the uploader, which lets callers use something other than the real-time default.
   */
  public void setUploadService(UploadService uploadService) {
    mUploadService = uploadService;
  }
}
