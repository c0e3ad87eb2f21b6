/*
 * React Native module, reached from JS as RCCYIntentModule, that exposes app-level actions. These
 * are UMeng link sharing, saving a remote image into the public Pictures folder, Bugly update
 * checks, feedback, launching Activities, passport login, logout and user center, app info, and
 * WebView cookies. Some methods reply through a JS Callback, mostly as (null, map). Login and
 * user-center results come back only as device events sent by sendEvent. Work that may block, such
 * as downloads and update checks, runs on new threads, while passport profile lookups run on
 * RxJava schedulers and switch back to the main thread.
 */
package com.zenlanor.hao.module.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.zenlanor.hao.MainApplication;
import com.zenlanor.hao.NewVodPlayerActivity;
import com.zenlanor.hao.R;
import com.zenlanor.hao.utils.LogUtil;
import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.LoginCallback;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.TokenManager;
import com.evnolin.android.component.passport.UserCenterCallback;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.util.AvatarUtil;
import com.evnolin.android.component.passport.util.TokenFieldUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.bugly.beta.Beta;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IntentModule extends ReactContextBaseJavaModule {

  private static final String TAG = "CYIntentModule";
  private static final String REACT_CLASS = "RC" + TAG;

  private final ReactApplicationContext mContext;

  public IntentModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  /**
   * Sends the event through the device event emitter to the JS listeners registered for eventName;
   * params may be null.
   */
  private void sendEvent(String eventName, @Nullable WritableMap params) {
    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
  }

  /**
   * Builds a web-link share with the title, a description and a thumbnail, then sends it straight
   * to the given platform from the current Activity. The launcher icon is used when imageUrl is
   * null or empty.
   */
  private void shareAction(SHARE_MEDIA share_media, String title, String content, String url, String imageUrl) {
    UMImage image;
    if (!TextUtils.isEmpty(imageUrl)) {
      image = new UMImage(getCurrentActivity(), imageUrl);
    } else {
      image = new UMImage(getCurrentActivity(), R.mipmap.ic_launcher);
    }
    UMWeb web = new UMWeb(url);
    web.setTitle(title);//标题
    web.setThumb(image);  //缩略图
    web.setDescription(content);//描述

    new ShareAction(getCurrentActivity())
        .setPlatform(share_media)
        .withMedia(web)
        .share();
  }

  /**
   * Each of the five share methods only picks the platform passed to shareAction.
   */
  @ReactMethod
  public void qzoneShare(String title, String content, String url, String imageUrl) {
    shareAction(SHARE_MEDIA.QZONE, title, content, url, imageUrl);
  }

  @ReactMethod
  public void qqShare(String title, String content, String url, String imageUrl) {
    shareAction(SHARE_MEDIA.QQ, title, content, url, imageUrl);
  }

  @ReactMethod
  public void wxShareToFriend(String title, String content, String url, String imageUrl) {
    shareAction(SHARE_MEDIA.WEIXIN, title, content, url, imageUrl);
  }

  @ReactMethod
  public void wxShareToTimeLine(String title, String content, String url, String imageUrl) {
    shareAction(SHARE_MEDIA.WEIXIN_CIRCLE, title, content, url, imageUrl);
  }

  @ReactMethod
  public void sinaShare(String title, String content, String url, String imageUrl) {
    shareAction(SHARE_MEDIA.SINA, title, content, url, imageUrl);
  }

  /**
   * Downloads on a new thread and answers once through callback as (null, map). result is 1 when
   * the file was saved or already existed and 0 on any failure, and message holds the text. path
   * is set only after a fresh download.
   */
  @ReactMethod
  public void downloadImage(final String imgUrl, final String saveDir, final Callback callback) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        OkHttpClient client = new OkHttpClient();
        InputStream input = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream out = null;
        File file = null;
        String fileEx = "";
        String filename = null;
        try {
          if (imgUrl.lastIndexOf(".") > imgUrl.lastIndexOf("/")) {
            fileEx = imgUrl.substring(imgUrl.lastIndexOf("."));
            filename = imgUrl.substring(imgUrl.lastIndexOf("/") + 1,
                    imgUrl.lastIndexOf("."));
            if (fileEx.indexOf("?") > fileEx.lastIndexOf(".")) {
              fileEx = fileEx.substring(0, fileEx.indexOf("?"));
            }
            // Cuts at '?' when the last dot lies inside a query string, so the name keeps no query
            // part.
            if (filename.indexOf("?") > filename.lastIndexOf(".")) {
              filename = filename.substring(0, filename.indexOf("?"));
            }
          }

          // A URL with no dot after its last slash leaves filename null, and it is refused before
          // any disk or network work.
          if (TextUtils.isEmpty(filename)) {
            WritableMap userInfo = Arguments.createMap();
            userInfo.putInt("result", 0);
            userInfo.putString("message", "错误的图片下载地址！");
            callback.invoke(null, userInfo);
            return;
          }

          File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
          // saveDir is joined as a raw path segment, so the canonical check below refuses values
          // such as ../x that would resolve outside Pictures.
          File appDir = new File(picturesDir + "/" + saveDir);
          if (!isInsideDirectory(picturesDir, appDir)) {
            WritableMap userInfo = Arguments.createMap();
            userInfo.putInt("result", 0);
            userInfo.putString("message", "错误的保存目录！");
            callback.invoke(null, userInfo);
            return;
          }
          if (!appDir.exists()) {
            appDir.mkdirs();
          }

          file = new File(appDir, filename + fileEx);
          // An existing file with the same name counts as success and no request is made; no path
          // is returned in this case.
          if (file.exists()) {
            WritableMap userInfo = Arguments.createMap();
            userInfo.putInt("result", 1);
            userInfo.putString("message", "文件已经保存！");
            callback.invoke(null, userInfo);
            return;
          }

          Request request = new Request.Builder().url(imgUrl).build();
          Response response = client.newCall(request).execute();
          // A response that is not successful throws into the catch below, which reports result 0.
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
          }
          input = response.body().byteStream();
          out = new FileOutputStream(file);
          while ((len = input.read(buf)) != -1) {
            out.write(buf, 0, len);
          }

          out.flush();

          // A failed scan is swallowed so the saved file is still reported as success.
          // fileEx.substring(1) drops the leading dot, so .jpg becomes jpg for the MIME lookup,
          // and an empty fileEx throws here and is swallowed too.
          try {
            // 最后通知图库更新
            new MediaScanner(mContext).scanFile(file,
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            fileEx.substring(1)));
          } catch (Exception e) {
          }

          WritableMap userInfo = Arguments.createMap();
          userInfo.putInt("result", 1);
          userInfo.putString("message", "文件已经保存！");
          userInfo.putString("path", appDir + "/" + filename + fileEx);
          callback.invoke(null, userInfo);
        } catch (Exception e) {
          // A partly written file is removed, so that a later call downloads it again.
          if (out != null) {
            // out is set only after the file was opened, so a non-null out marks a file that may
            // be partly written.
            file.delete();
          }
          WritableMap userInfo = Arguments.createMap();
          userInfo.putInt("result", 0);
          userInfo.putString("message", "ERROR: " + e.getMessage());
          callback.invoke(null, userInfo);
          e.printStackTrace();
        } finally {
          // Both streams are closed here on every path, including the early returns where they are
          // still null; errors while closing are ignored.
          try {
            if (input != null) {
              input.close();
            }
          } catch (IOException e) {
          }
          try {
            if (out != null) {
              out.close();
            }
          } catch (IOException e) {
          }
        }
      }
    }).start();
  }

  /**
   * Compares canonical paths, which resolve '..' and symlinks, and needs a separator after the
   * base so that a sibling such as Pictures2 does not match Pictures. For example, base
   * /s/Pictures and target /s/Pictures/../x gives /s/x, which fails; an empty saveDir resolves to
   * the base itself and passes. An IOException reaches the caller's catch and is reported as
   * result 0.
   */
  private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
    String basePath = baseDir.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    return targetPath.equals(basePath)
        || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
  }

  @ReactMethod
  public void checkUpdate() {
    try {
      // The Bugly upgrade check runs on its own thread; an exception while starting the thread is
      // ignored and JS gets no reply.
      new Thread(new Runnable() {
        @Override
        public void run() {
          Beta.checkUpgrade();
        }
      }).start();
    } catch (Exception e) {
    }
  }

  @ReactMethod
  public void openFeedbackActivity() {
    FeedbackAPI.openFeedbackActivity();
  }

  @ReactMethod
  public void getFeedbackUnreadCount(final Callback callback) {
    // An error is reported as a count of 0, so JS receives a number either way.
    FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
      @Override
      public void onSuccess(int unreadCount) {
        callback.invoke(unreadCount);
      }
      @Override
      public void onError(int code, String error) {
        callback.invoke(0);
      }
    });
  }

  @ReactMethod
  public void openVideoActivity(String title, String url, Float progress) {
    // An empty title or url is thrown back to JS; with no current Activity the call does nothing.
    // progress goes into the Intent as a Float extra and may be null.
    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
      throw new JSApplicationIllegalArgumentException("Could not open the activity : title && url is empty");
    }
    try {
      Activity currentActivity = getCurrentActivity();
      if (null != currentActivity) {
        Intent intent = new Intent(currentActivity, NewVodPlayerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("progress", progress);
        currentActivity.startActivity(intent);
      }
    } catch (Exception e) {
      throw new JSApplicationIllegalArgumentException("Could not open the activity : " + e.getMessage());
    }
  }

  /**
   * activityName must be a fully qualified class name. A failed lookup or launch is thrown back to
   * JS as an illegal-argument error, and with no current Activity nothing happens.
   */
  @ReactMethod
  public void startActivityByClassName(String activityName) {
    try {
      Activity currentActivity = getCurrentActivity();
      if (null != currentActivity) {
        Class<?> aimActivity = Class.forName(activityName);
        Intent intent = new Intent(currentActivity, aimActivity);
        currentActivity.startActivity(intent);
      }
    } catch (Exception e) {
      throw new JSApplicationIllegalArgumentException("Could not open the activity : " + e.getMessage());
    }
  }

  /**
   * Reads the stored token on an IO thread, copies its three token fields into the map, derives
   * the uid, then fetches that user's profile. On the main thread it adds the profile fields and
   * emits an event named type. The same map is filled in stages, token fields first and profile
   * fields later. A failure anywhere in the chain emits onLoginFailed instead, and origin is login
   * only when type is onLoginSuccess.
   */
  private void updateUserInfo(String type) {
    WritableMap userInfo = Arguments.createMap();
    TokenManager.getInstance().getLocalToken()
            .subscribeOn(Schedulers.io())
            .doOnNext(token -> {
              userInfo.putString("ppinf", token.getPpinf17173());
              userInfo.putString("ppmdig", token.getPpmdig17173());
              userInfo.putString("pprdig", token.getPprdig17173());
            })
            .map(TokenFieldUtil::uid)
            .flatMap(uid -> PassportDataManager.getInstance().getPassportService().getUserInfo(uid))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(user -> {
              userInfo.putInt("result", 1);
              userInfo.putString("origin", type.equals("onLoginSuccess") ? "login" : "userCenter");
              userInfo.putString("message", "登陆成功");
              userInfo.putString("username", user.getUsername());
              userInfo.putString("uid", user.getUid());
              userInfo.putString("avatarUrl", AvatarUtil.getAvatarUrl(user.getUid()));
              userInfo.putString("nickname", user.getNickname());
              sendEvent(type, userInfo);
              LogUtil.d(TAG, "登陆成功,用户名：" + user.getUsername() + ",UID：" + user.getUid());
            }, throwable -> {
              userInfo.putInt("result", -1);
              userInfo.putString("type", "login");
              userInfo.putString("message", "登录失败");
              sendEvent("onLoginFailed", userInfo);
              LogUtil.d(TAG, "登录失败");
            });
  }

  // 发起登陆
  @ReactMethod
  public void startPassportLogin() {
    // Success is reported through updateUserInfo, which needs the token stored by the login;
    // failure emits onLoginFailed directly. Neither path uses a callback, so JS must listen for
    // the events.
    Passport.getInstance().navLogin(getCurrentActivity(), new LoginCallback() {
      @Override
      public void onLoginSuccess() {
        updateUserInfo("onLoginSuccess");
      }

      @Override
      public void onLoginFail() {
        WritableMap userInfo = Arguments.createMap();
        userInfo.putInt("result", -1);
        userInfo.putString("origin", "login");
        userInfo.putString("message", "登录失败");
        sendEvent("onLoginFailed", userInfo);
        LogUtil.d(TAG, "登录失败");
      }
    });
  }

  // passport退出
  @ReactMethod
  public void passportExit() {
    // The logout calls and the cookie clearing sit in separate try blocks, so a passport failure
    // still clears WebView cookies. All errors are ignored and JS gets no reply.
    try {
      Passport.getInstance().logout();
      Passport.getInstance().logoutAuth(getCurrentActivity());
    } catch (Exception e) {
    }
    try {
      // createInstance must run before CookieSyncManager.getInstance() is called by sync below.
      CookieSyncManager.createInstance(this.mContext);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.removeAllCookie();
      CookieSyncManager.getInstance().sync();
    } catch (Exception e) {
    }
  }
  
  // 启用用户中心
  @ReactMethod
  public void startPassportUserCenter() {
    // passportUserCenter events carry result 2 for auth success and 3 for closing the center.
    // Profile changes emit passportUserCenter again with result 1 through updateUserInfo, and an
    // auth failure emits onLoginFailed with result -1.
    Passport.getInstance().navUserCenter(getCurrentActivity(), new UserCenterCallback() {
      @Override
      public void authSuccess(User user) {
        LogUtil.d(TAG, "用户中心认证成功");
        WritableMap userInfo = Arguments.createMap();
        userInfo.putInt("result", 2);
        userInfo.putString("message", "用户中心认证成功");
        sendEvent("passportUserCenter", userInfo);
      }

      @Override
      public void authFail() {
        LogUtil.d(TAG, "用户中心认证失败");
        WritableMap userInfo = Arguments.createMap();
        userInfo.putInt("result", -1);
        userInfo.putString("message", "用户中心认证失败");
        sendEvent("onLoginFailed", userInfo);
      }

      @Override
      public void onRefresh(User user) {
        LogUtil.d(TAG, "用户中心信息有修改");
        updateUserInfo("passportUserCenter");
      }

      @Override
      public void onBack() {
        LogUtil.d(TAG, "关闭用户中心");
        WritableMap userInfo = Arguments.createMap();
        userInfo.putInt("result", 3);
        userInfo.putString("message", "关闭用户中心：");
        sendEvent("passportUserCenter", userInfo);
      }
    });
  }

  @ReactMethod
  public void getUserInfo(String userId, Callback callback) {
    // Unlike the event-based login flow, this replies by callback with a single argument: a map on
    // success, or false on any error.
    PassportDataManager.getInstance().getPassportService().getUserInfo(userId)
            .compose(SmartTransformer.applySchedulers())
            .subscribe(user -> {
              WritableMap userInfo = Arguments.createMap();
              userInfo.putInt("result", 1);
              userInfo.putString("type", "login");
              userInfo.putString("message", "登陆成功");
              userInfo.putString("username", user.getUsername());
              userInfo.putString("uid", user.getUid());
              userInfo.putString("avatarUrl", AvatarUtil.getAvatarUrl(user.getUid()));
              userInfo.putString("nickname", user.getNickname());
              callback.invoke(userInfo);
              LogUtil.d(TAG, "获取用户信息,用户名：" + user.getUsername() + ",UID：" + user.getUid());
            }, throwable -> {
              callback.invoke(false);
            });
  }

  @ReactMethod
  public void getAppInfo(Callback callback) {
    // These defaults stay if there is no current Activity or the lookup throws, so the callback
    // always gets all four keys, possibly empty or 0.
    String packName = "";
    String versionName = "";
    int versionCode = 0;
    String channelName = "";
    try {
      packName = getCurrentActivity().getPackageName();
      if (packName != null) {
        versionName = getCurrentActivity().getPackageManager().getPackageInfo(packName, 0).versionName;
        versionCode = getCurrentActivity().getPackageManager().getPackageInfo(packName, 0).versionCode;
        channelName = MainApplication.getInstance().getChannel();
      }
    } catch (Exception e) {
    }

    WritableMap userInfo = Arguments.createMap();
    userInfo.putString("packageName", packName);
    userInfo.putString("versionName", versionName);
    userInfo.putInt("versionCode", versionCode);
    userInfo.putString("channelName", channelName);
    callback.invoke(null, userInfo);
  }

  @ReactMethod
  public void setWebViewCookie(String url, ReadableArray cookies) {
    try {
      CookieSyncManager.createInstance(this.mContext);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      // Each non-empty entry is set for url as one whole cookie string. Any exception ends the
      // loop and is ignored, and JS gets no reply.
      int size = cookies.size();
      for (int i = 0; i < size; i++) {
        if (!TextUtils.isEmpty(cookies.getString(i))) {
          // 设置cookie
          cookieManager.setCookie(url, cookies.getString(i));
        }
      }
      // Syncing after the loop writes the new cookies out for the WebView.
      CookieSyncManager.getInstance().sync();
    } catch (Exception e) {
    }
  }
}
