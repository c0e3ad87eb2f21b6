package com.u17173.android.component.tracker.data.config;

/**
 * 上报服务器地址
 */

public enum TrackerPlatform {
  /**
   * The only target; its URL is the Retrofit base URL for TrackerApi. The system property
   * "tracker.baseUrl" points it elsewhere, e.g. at the upload stand-in on this machine.
   */
  DEV("https://log.tracker.example");

  private String mBaseUrl;

  TrackerPlatform(String baseUrl) {
    mBaseUrl = baseUrl;
  }

  public String getBaseUrl() {
    return System.getProperty("tracker.baseUrl", mBaseUrl);
  }
}
