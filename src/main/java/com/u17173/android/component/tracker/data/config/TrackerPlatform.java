package com.u17173.android.component.tracker.data.config;

/**
 * 上报服务器地址
 */

public enum TrackerPlatform {
  /**
   * The only target; its URL is the Retrofit base URL for TrackerApi.
   */
  DEV("https://log.tracker.example");

  private String mBaseUrl;

  TrackerPlatform(String baseUrl) {
    mBaseUrl = baseUrl;
  }

  public String getBaseUrl() {
    return mBaseUrl;
  }
}
