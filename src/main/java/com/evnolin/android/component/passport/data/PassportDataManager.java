/*
 * Holds the passport app id and key, the PassportService built for the platform, and an in-memory
 * token and session id. init must run before getInstance, which otherwise returns null. The
 * session id is fetched from the service and then reused until clean.
 */
package com.evnolin.android.component.passport.data;

import com.evnolin.android.component.passport.data.config.PassportPlatform;
import com.evnolin.android.component.passport.data.model.Session;
import com.evnolin.android.component.passport.data.model.Token;
import com.evnolin.android.component.passport.data.network.PassportServiceImpl;

import io.reactivex.Observable;

/**
 * 用户中心数据管理器
 */

public class PassportDataManager {

  private String mAppId;
  private String mAppKey;

  private Token mToken;
  private String mSessionId;

  public static volatile PassportDataManager sDataManager;

  private PassportService mPassportService;
  private PassportPlatform mPlatform;

  public PassportDataManager(String appId, String appKey, PassportService service, PassportPlatform platform) {
    mAppId = appId;
    mAppKey = appKey;
    mPassportService = service;
    mPlatform = platform;
  }

  /**
   * 初始化
   */
  public static void init(PassportPlatform platform, String appId, String appKey) {
    // Double-checked so only the first call builds the instance; later calls with another
    // platform, id or key are ignored.
    if (sDataManager == null) {
      synchronized (PassportDataManager.class) {
        if (sDataManager == null) {
          PassportService passportService = new PassportServiceImpl(platform);
          sDataManager = new PassportDataManager(appId, appKey, passportService, platform);
        }
      }
    }
  }

  public static PassportDataManager getInstance() {
    return sDataManager;
  }

  public String getAppId() {
    return mAppId;
  }

  public String getAppKey() {
    return mAppKey;
  }

  public PassportService getPassportService() {
    return mPassportService;
  }

  public Token getToken() {
    return mToken;
  }

  public void setToken(Token token) {
    mToken = token;
  }

  public Observable<String> getSessionId() {
    if (null == mSessionId) {
      // The id is cached by doOnNext only when the request emits after subscription, so
      // subscribers that arrive before then each start their own request.
      return mPassportService.getSessionId().map(Session::getSid).doOnNext(this::setSessionId);
    }
    return Observable.just(mSessionId);
  }

  public void setSessionId(String sessionId) {
    this.mSessionId = sessionId;
  }

  public PassportPlatform getPlatform() {
    return mPlatform;
  }

  public void clean() {
    // Only the token and session are reset; app id, key, service and platform stay.
    mToken = null;
    mSessionId = null;
  }

}
