/*
 * Process-wide singleton holding sign-in state: the current user, one pending callback per flow
 * (login, user center, bind mobile), third-party app ids, the captcha countdown and refresh flags.
 * initPassport must run first so PassportDataManager is set up and receives the stored token. The
 * nav methods store a callback and open PassportActivity with a start_page extra naming the
 * screen; completion methods such as onLoginSuccess fire and clear that callback. mUser is filled
 * by setUser or getUser(SmartView) and reset by logout, and token reads go through TokenManager as
 * RxJava streams.
 */
package com.evnolin.android.component.passport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evnolin.android.arch.base.mvp.SmartView;
import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.config.PassportPlatform;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.logger.PassportLogger;
import com.evnolin.android.component.passport.page.PassportActivity;
import com.evnolin.android.component.passport.util.TokenFieldUtil;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.Nullable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class Passport {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static Passport sPassport;

    private User mUser;

    private UserCenterCallback mUserCenterCallback;

    private LoginCallback mLoginCallback;

    private BindMobileCallback mBindMobileCallback;

    /**
     * Raised by onLoginSuccess; otherwise only setNeedRefresh changes it, so it stays true until a
     * caller resets it.
     */
    private boolean isNeedRefresh;

    //微信/QQ/微博appId
    private String mWeixinAppId;
    private String mQqAppId;
    private String mWeiboAppId;

    //头像缓存时间戳
    private String mAvatarCacheTime;

    //验证码记时相关
    private long mCaptchaTimeLeft = 120;

    /**
     * Held for callers through getTimestamp and setTimestamp; nothing in this class reads it.
     */
    private long mTimestamp;
    //跳过绑定手机号
    private boolean mSkipBindMobile = false;

    /**
     * Lazily creates the single instance; the synchronized second null check keeps two threads
     * from building two instances.
     */
    public static Passport getInstance() {
        if (sPassport == null) {
            synchronized (Passport.class) {
                if (sPassport == null) {
                    sPassport = new Passport();
                }
            }
        }
        return sPassport;
    }

    private Passport() {

    }

    private Application mApplication;

    private boolean isLoginSuccess;

    /**
     * The token is copied into PassportDataManager when the local token observable emits; a read
     * error is only logged as a warning.
     */
    public Passport initPassport(Application application, String appId, String appKey, PassportPlatform platform) {
        mApplication = application;
        PassportDataManager.init(platform, appId, appKey);
        //初始化获取本地Token
        TokenManager.getInstance().getLocalToken().subscribe(token -> {
            //保存token到内存中
            PassportDataManager.getInstance().setToken(token);
        }, throwable -> {
            PassportLogger.get().w(throwable);
        });
        return this;
    }

    /**
     * 初始化微信登录APPID
     */
    public Passport initWeixin(String appId, String appKey) {
        // Registers the keys with the Umeng social SDK and keeps the app id for getWeixinAppId.
        PlatformConfig.setWeixin(appId, appKey);

        mWeixinAppId = appId;
        return this;
    }

    /**
     * 初始化QQ登录APPID
     */
    public Passport initQQ(String appId, String appKey) {
        // Same pattern as initWeixin, for QQ.
        PlatformConfig.setQQZone(appId, appKey);

        mQqAppId = appId;
        return this;
    }

    /**
     * 初始化微博登录APPID
     */
    public Passport initWeibo(String weiboId, String appKey, String redirectUrl) {
        // Same pattern, for Sina Weibo, which also takes a redirect URL.
        PlatformConfig.setSinaWeibo(weiboId, appKey, redirectUrl);

        mWeiboAppId = weiboId;
        return this;
    }

    /**
     * 设置是否跳过绑定手机，默认为 false
     */
    public Passport enableSkipBindMobile(boolean skipBindMobile) {

        mSkipBindMobile = skipBindMobile;
        return this;
    }

    public boolean isSkipBindMobile() {

        return mSkipBindMobile;
    }

    public String getCacheAvatarTime() {
        return mAvatarCacheTime;
    }

    /**
     * 设置缓存时间
     */
    public void setAvatarCacheTime(String avatarCacheTime) {
        mAvatarCacheTime = avatarCacheTime;
    }

    /**
     * Null until setUser or getUser(SmartView) supplies a user, and again after logout.
     */
    @Nullable
    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    /**
     * Replaces any earlier login callback, opens the login screen, then clears cached QQ, WeChat
     * and Weibo authorizations through logoutAuth.
     */
    public void navLogin(Activity activity, LoginCallback loginCallback) {
        mLoginCallback = loginCallback;

        Intent intent = new Intent(activity, PassportActivity.class);
        intent.putExtra("start_page", "navLogin");
        activity.startActivity(intent);

        logoutAuth(activity);
    }

    private long mNavUserCenterTimeStamp;

    /**
     * 跳转个人中心，1 秒内重复调用会被忽略
     */
    public void navUserCenter(Activity activity, UserCenterCallback userCenterCallback) {

        // Debounce: 0 means never called, and the timestamp updates only on accepted calls, e.g.
        // calls at 5000 ms then 5800 ms skip the second (800 is not over 1000), while one at 6001
        // ms goes through.
        if (mNavUserCenterTimeStamp == 0 || System.currentTimeMillis() - mNavUserCenterTimeStamp > 1000) {
            mUserCenterCallback = userCenterCallback;
            Intent intent = new Intent(activity, PassportActivity.class);
            intent.putExtra("start_page", "user_center");
            activity.startActivity(intent);

            mNavUserCenterTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * 检查绑定手机，若已绑定则回调，若未绑定，则跳转绑定手机界面
     */
    public void checkAndNavBindMobile(Activity activity, BindMobileCallback callback) {

        // With a cached user the decision is immediate; otherwise the user is fetched by the uid
        // held in the stored token.
        if (mUser != null) {
            if (!mUser.isBindMobile()) {

                navBindMobile(activity, callback);
            } else {

                // bindSuccess is called directly, then the stored bind callback is cleared,
                // including one left by an earlier navBindMobile.
                callback.bindSuccess();
                cleanBindMobileCallback();
            }
        } else {
            // Token read and getUserInfo run on the io scheduler and the result is handled on the
            // main thread; the fetched user is not stored in mUser, and an error reaches the empty
            // handler, which calls neither the callback nor navBindMobile.
            TokenManager.getInstance().getLocalToken()
                    .subscribeOn(Schedulers.io())
                    .map(TokenFieldUtil::uid)
                    .flatMap(uid -> {
                        return PassportDataManager.getInstance().getPassportService()
                                .getUserInfo(uid);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        if (user.isBindMobile()) {

                            callback.bindSuccess();
                            cleanBindMobileCallback();
                        } else {

                            navBindMobile(activity, callback);
                        }
                    }, throwable -> {

                    });
        }
    }

    public void navBindMobile(Activity activity, BindMobileCallback callback) {

        // Kept for the bind screen to read through getBindMobileCallback until
        // cleanBindMobileCallback.
        mBindMobileCallback = callback;
        Intent intent = new Intent(activity, PassportActivity.class);
        intent.putExtra("start_page", "bind_mobile_with_hint");
        activity.startActivity(intent);
    }

    /**
     * Clears the token through TokenManager, resets PassportDataManager and drops the cached user,
     * captcha time and login flag; pending callbacks, isNeedRefresh and third-party authorizations
     * are left as they are.
     */
    public void logout() {
        TokenManager.getInstance().cleanToken();
        PassportDataManager.getInstance().clean();
        mUser = null;
        mCaptchaTimeLeft = 0;
        isLoginSuccess = false;
    }

    //授权登录过程中清除第三方登录用户信息
    public void logoutAuth(Activity activity) {

        // Three independent deleteOauth calls, one each for QQ, WeChat and Sina Weibo; their
        // listeners only log each stage under the "Umeng" tag, so results never reach the caller.
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                PassportLogger.get().d("Umeng", platform.toString() + "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                PassportLogger.get().d("Umeng", platform.toString() + "onComplete");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                PassportLogger.get().d("Umeng", platform.toString() + "onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                PassportLogger.get().d("Umeng", platform.toString() + "onCancel");
            }
        });
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                PassportLogger.get().d("Umeng", platform.toString() + "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                PassportLogger.get().d("Umeng", platform.toString() + "onComplete");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                PassportLogger.get().d("Umeng", platform.toString() + "onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                PassportLogger.get().d("Umeng", platform.toString() + "onCancel");
            }
        });
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                PassportLogger.get().d("Umeng", platform.toString() + "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                PassportLogger.get().d("Umeng", platform.toString() + "onComplete");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                PassportLogger.get().d("Umeng", platform.toString() + "onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                PassportLogger.get().d("Umeng", platform.toString() + "onCancel");
            }
        });
    }

    /**
     * getInstance() here is this same object. The callback fires at most once per navLogin because
     * it is cleared right after; the flags are set even when no callback is registered.
     */
    public void onLoginSuccess() {
        if (getInstance().getLoginCallback() != null) {
            getInstance().getLoginCallback().onLoginSuccess();
            getInstance().cleanLoginCallback();
        }
        isLoginSuccess = true;
        //登录成功后清空验证码的剩余时间
        mCaptchaTimeLeft = 0;
        getInstance().setNeedRefresh(true);
    }

    public LoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public void cleanLoginCallback() {
        this.mLoginCallback = null;
    }

    public BindMobileCallback getBindMobileCallback() {
        return mBindMobileCallback;
    }

    public void cleanBindMobileCallback() {
        this.mBindMobileCallback = null;
    }

    @Nullable
    public UserCenterCallback getUserCenterCallback() {
        return mUserCenterCallback;
    }

    public void cleanUserCenterCallback() {
        this.mUserCenterCallback = null;
    }

    /**
     * Chains three requests: read the local token, send its three fields plus the current time in
     * milliseconds as a string to authToken, then load the user by the returned uid. Each stage
     * applies the SmartTransformer schedulers and the SmartView binding, and every emitted user
     * overwrites mUser.
     */
    public Observable<User> getUser(SmartView smartView) {
        PassportService service = PassportDataManager.getInstance().getPassportService();
        // token -> authToken -> uid -> user
        return TokenManager.getInstance().getLocalToken()
                .compose(SmartTransformer.applySchedulers())
                .compose(smartView.bindUntilDestroy())
                .flatMap(token -> service.authToken(
                        token.getPpinf17173(),
                        token.getPprdig17173(),
                        token.getPpmdig17173(),
                        "" + System.currentTimeMillis())
                        .compose(SmartTransformer.applySchedulers())
                        .compose(smartView.bindUntilDestroy())
                )
                .flatMap(userInfo -> service.getUserInfo(userInfo.getUid())
                        .compose(SmartTransformer.applySchedulers())
                        .compose(smartView.bindUntilDestroy())
                )
                .doOnNext(user -> {
                    this.mUser = user;
                });
    }

    public String getWeixinAppId() {
        return mWeixinAppId;
    }

    public String getQqAppId() {
        return mQqAppId;
    }

    public String getWeiboAppId() {
        return mWeiboAppId;
    }

    public Application getApp() {
        return mApplication;
    }

    public long getCaptchaTimeLeft() {
        return mCaptchaTimeLeft;
    }

    public void setCaptchaTimeLeft(long captchaTimeLeft) {
        this.mCaptchaTimeLeft = captchaTimeLeft;
    }


    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    /**
     * Only resets isLoginSuccess; unlike logout it keeps the user and token.
     */
    public void cleanLoginStatus() {
        this.isLoginSuccess = false;
    }
}
