/*
 * Wraps two Retrofit-built HTTP APIs behind the PassportService contract, turning each server
 * envelope of status, msg and data into an RxJava Observable that either emits the payload or
 * errors. Most methods send one request and pass the envelope through shared helpers: status 1
 * counts as success, and any other status becomes a RequestErrorException, except for special
 * exceptions signalling an image captcha or a third-party account needing binding. Token-producing
 * calls save the token in the PassportDataManager singleton, and uploadAvatar reads it back to add
 * credential fields. Nothing is sent until the returned Observable is subscribed.
 */
package com.evnolin.android.component.passport.data.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evnolin.android.arch.data.Retrofit2Creater;
import com.evnolin.android.component.common.util.character.StringUtil;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.config.PassportPlatform;
import com.evnolin.android.component.passport.data.exception.ImageCaptchaException;
import com.evnolin.android.component.passport.data.exception.RequestErrorException;
import com.evnolin.android.component.passport.data.exception.ThirdBindException;
import com.evnolin.android.component.passport.data.logger.PassportDataLogger;
import com.evnolin.android.component.passport.data.model.CheckMobile;
import com.evnolin.android.component.passport.data.model.Login;
import com.evnolin.android.component.passport.data.model.MobileLoginConfig;
import com.evnolin.android.component.passport.data.model.MobileMessage;
import com.evnolin.android.component.passport.data.model.Result;
import com.evnolin.android.component.passport.data.model.Session;
import com.evnolin.android.component.passport.data.model.Token;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.data.model.UserAgreement;
import com.evnolin.android.component.passport.data.model.UserInfo;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @Description: 通行证接口
 */

public class PassportServiceImpl implements PassportService {

    /**
     * Client for the main passport endpoints, built with PassportInterceptor, debug-controlled
     * logging and explicit timeouts; used by every method except uploadAvatar.
     */
    private PassportApi mPassportApi;
    /**
     * Separate client rooted at the platform's avatar URL, built without PassportInterceptor or a
     * timeout config; only uploadAvatar uses it.
     */
    private AvatarApi mAvatarApi;

    public PassportServiceImpl(PassportPlatform platform) {
        // Both clients are created once here, so the base URLs and the debug flag are fixed when
        // the service is constructed. Changing the platform later needs a new instance.
        mPassportApi = new Retrofit2Creater.Builder(platform.getBaseUrl())
                // 添加自定义拦截器
                .addInterceptor(new PassportInterceptor())
                // 统一管理Logger
                .isLogEnable(PassportDataLogger.get().isDebug())
                .timeoutConfig(new Retrofit2Creater.TimeoutConfig(
                        10000L,
                        10000L,
                        10000L
                ))
                .build(PassportApi.class);

        // Logging follows the same PassportDataLogger debug flag as the main client, so both
        // clients log or stay quiet together.
        mAvatarApi = new Retrofit2Creater.Builder(platform.getAvatarUrl())
                .isLogEnable(PassportDataLogger.get().isDebug())
                .build(AvatarApi.class);
    }

    /**
     * 数据请求：用户登录
     *
     * @param username  用户名
     * @param password  密码
     * @param sessionId SessionId
     * @param captcha   验证码
     */
    @Override
    public Observable<Login> login(@NonNull String username, @NonNull String password, @NonNull String sessionId, @Nullable String captcha) {
        // Credentials go in a query map rather than fixed parameters, so the captcha fields can be
        // left out entirely.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("username", username);
        queryMap.put("password", password);
        // sid and validcode are sent only together, and only when a captcha was typed. For
        // example, with captcha null or empty the map holds just username and password, and
        // sessionId is ignored.
        if(!StringUtil.isEmpty(captcha)){
            // 输入了验证码
            queryMap.put("sid", sessionId);
            queryMap.put("validcode", captcha);
        }
        return mPassportApi.getToken(queryMap)
                .map(root -> {
                    Login login = new Login();
                    // The login endpoint uses its own status codes rather than the shared helpers.
                    // 1 gives a token, and 10 means the server wants an image captcha before it
                    // will log in.
                    switch (root.status) {
                        case 1:
                            login.setNeedCaptcha(false);
                            login.setToken(root.data);
                            // 暂存 token
                            PassportDataManager.getInstance().setToken(root.data);
                            break;
                        case 10:
                            // No token is set or stored in this case. A retry must pass the
                            // session id and captcha so that the sid and validcode parameters are
                            // added.
                            login.setNeedCaptcha(true);
                            break;
                        default:
                            // Any other status, for example 0 or 2, errors the stream carrying the
                            // server's status and msg.
                            throw new RequestErrorException(root.status, root.msg);
                    }
                    return login;
                });

    }

    /**
     * 数据请求：获取 SessionId
     */
    @Override
    public Observable<Session> getSessionId() {
        // getData errors the stream on any status other than 1, so subscribers receive only
        // successful session payloads.
        return mPassportApi.getSessionId()
                .map(result -> getData(result));
    }

    /**
     * 根据 clientKey 刷新 token
     */
    @Override
    public Observable<Token> refreshToken(String clientKey) {
        // The token is stored only after getData succeeds; a failed refresh throws first, so the
        // token saved earlier stays untouched.
        return mPassportApi.getTokenByClientKey(clientKey)
                .map(result -> getData(result))
                .doOnNext(token -> {
                    PassportDataManager.getInstance().setToken(token);
                });
    }

    /**
     * 获取图形验证码图片
     */
    @Override
    public Observable<Bitmap> getImageCaptchaPic(String sessionId) {
        // Two requests run in sequence: the first returns captcha metadata with a url, and flatMap
        // starts the image download only after that metadata arrives. The literal 1 is passed
        // through unchanged as the endpoint's second argument.
        return mPassportApi.getImageCaptcha(sessionId, 1)
                .flatMap(imageCaptcha -> {
                    Log.d("XXX", "imageCaptcha");
                    return mPassportApi.getCaptchaBitmap(imageCaptcha.url);
                })
                .map(responseBody -> {
                    // The whole response body is read into memory before decoding. If the bytes
                    // are not a decodable image, BitmapFactory returns null, which an RxJava 2 map
                    // rejects with a NullPointerException error.
                    byte[] Picture_bt;
                    Picture_bt = responseBody.bytes();
                    return BitmapFactory.decodeByteArray(Picture_bt, 0,
                            Picture_bt.length);
                });
    }

    /**
     * 数据请求：第三方登录
     *
     * @param platform      第三方平台名称，如qq
     * @param clientId      第三方平台登录创建的clienid
     * @param openId        第三方oauthOpenId
     * @param unionId       第三方oauthUnionid
     * @param accessToken   第三方获取的token
     * @param nickName      第三方帐号昵称
     * @param createAccount 是否需要直接创建新帐号，并绑定
     */
    @Override
    public Observable<Token> thirdLogin(String platform, String clientId, String openId, String unionId,
                                        String accessToken, String nickName, int createAccount) {
        // The status-0 check must run before getData. getData would also fail on 0, but only with
        // a generic RequestErrorException, so callers could not tell the binding case apart.
        return mPassportApi.getThirdToken(platform, clientId, openId, unionId, accessToken, nickName, createAccount)
                .doOnNext(result -> {
                    // 需要绑定帐号
                    if (result.status == 0) throw new ThirdBindException(result.status, result.msg);
                })
                .map(result -> getData(result))
                .doOnNext(token -> PassportDataManager.getInstance().setToken(token));
    }

    /**
     * 获取注册的手机验证码（无帐号体系的注册）
     */
    @Override
    public Observable<MobileMessage> getMobileCaptcha(String sessionId, String mobile, String validCode) {
        // Errors are split by checkNeedImageCaptcha: a server asking for a picture code yields
        // ImageCaptchaException, and other failures yield RequestErrorException.
        return mPassportApi.getMobileCaptcha(sessionId, mobile, validCode)
                .map(result -> checkNeedImageCaptcha(result));
    }

    /**
     * 检测手机号是否可以使用
     */
    @Override
    public Observable<Result> checkAccount(String mobile, String timestamp) {
        // The account type is fixed to "mobile". checkResult throws on failure; on success the
        // original Result is emitted unchanged, because doOnNext ignores the return value.
        return mPassportApi.checkAccount("mobile", mobile, timestamp)
                .doOnNext(result -> checkResult(result));
    }

    /**
     * 合作方登录，根据 ppmdig17173 重新获取 ppinf17173
     */
    @Override
    public Observable<UserInfo> authToken(String ppinf17173, String pprdig17173, String ppmdig17173, String timestamp) {
        // Unwrapped in two steps: getData checks the status, then only the userInfo field of the
        // payload is emitted, dropping any other fields.
        return mPassportApi.authToken(ppinf17173, pprdig17173, ppmdig17173, timestamp)
                .map(result -> getData(result))
                .map(userData -> userData.userInfo);

    }

    /**
     * 获取用户协议
     */
    @Override
    public Observable<UserAgreement> getAgreement() {
        return mPassportApi.getAgreement()
                .map(result -> getData(result));
    }

    /**
     * 数据请求：手机注册（17173 帐号体系）
     *
     * @param mobile           手机号
     * @param password         密码
     * @param mobileVerifyCode 注册验证码
     */
    @Override
    public Observable<Boolean> mobileRegister(String mobile, String password, String mobileVerifyCode, String sid) {
        // Failure becomes an error, so this Observable emits only true and never false.
        return mPassportApi.mobileRegister(mobile, password, mobileVerifyCode, sid)
                .map(result -> {
                    if (!isSuccess(result)) throw new RequestErrorException(result.status, result.msg);
                    return true;
                });
    }

    @Override
    public Observable<MobileMessage> getForgetPwdMobileCaptcha(String sessionId, String mobile, String validCode) {
        // Same captcha handling as registration, but against the forgotten-password endpoint.
        return mPassportApi.getPwdMobileCaptcha(sessionId, mobile, validCode)
                .map(result -> checkNeedImageCaptcha(result));
    }

    /**
     * 重置个人密码
     */
    @Override
    public Observable<Result> resetPassword(String mobile, String mobileVerifyCode, String password) {
        return mPassportApi.resetPassword(mobile, mobileVerifyCode, password)
                .doOnNext(result -> checkResult(result));
    }

    @Override
    public Observable<Result> modifyPassword(String uid, String domain, String password, String mobileVerifyCode, String mobile) {
        return mPassportApi.modifyPassword(uid, domain, password, mobileVerifyCode, mobile)
                .doOnNext(result -> checkResult(result));
    }


    @Override
    public Observable<MobileMessage> getModifyPasswordCaptcha(String mobile, String validCode, String sessionId) {
        // The argument order here (mobile, validCode, sessionId) differs from
        // getForgetPwdMobileCaptcha (sessionId, mobile, validCode), so check the order when
        // editing callers.
        return mPassportApi.getModifyPasswordCaptcha(mobile, validCode, sessionId)
                .map(result -> checkNeedImageCaptcha(result));
    }

    /**
     * 获取用户信息
     *
     * @param uid 用户 id
     */

    @Override
    public Observable<User> getUserInfo(String uid) {
        return mPassportApi.getUserInfo(uid)
                .map(result -> getData(result));
    }

    /**
     * 设置用户名
     *
     * @param uid      用户 id
     * @param username 用户名
     */

    @Override
    public Observable<Result> modifyUsername(String uid, String username) {
        return mPassportApi.modifyUsername(uid, username)
                .doOnNext(result -> checkResult(result));
    }

    @Override
    public Observable<Result> modifyNickname(String uid, String nickname) {
        return mPassportApi.modifyNickname(uid, nickname)
                .doOnNext(result -> checkResult(result));
    }

    /**
     * 检测帐号是否已绑定手机号
     *
     * @param sid      SessionId
     * @param username 用户名
     */
    @Override
    public Observable<CheckMobile> checkAccountBindMobile(String sid, String username) {
        return mPassportApi.checkAccountBindMobile(sid, username)
                .map(result -> getData(result));
    }

    /**
     * 绑定手机
     *
     * @param mobile  手机号
     * @param captcha 验证码
     */
    @Override
    public Observable<Result> bindMobile(String uid, String mobile, String domain, String captcha) {
        return mPassportApi.bindMobile(uid, mobile, domain, captcha)
                .doOnNext(result -> checkResult(result));
    }

    /**
     * 变更绑定手机
     *
     * @param mobile    手机号
     * @param captcha   验证码
     * @param newMobile 新手机号
     */
    @Override
    public Observable<Result> unbindMobile(String uid, String domain, String mobile, String captcha, String newMobile) {
        return mPassportApi.unbindMobile(uid, domain, mobile, captcha, newMobile)
                .doOnNext(result -> checkResult(result));
    }

    /**
     * 获取变更绑定手机号验证码
     *
     * @param validCode 图形验证码
     * @param sessionId SessionId
     */
    @Override
    public Observable<MobileMessage> getUnbindMobileCaptcha(String uid, String domain, String validCode, String sessionId) {
        // The new-number captcha request sends no mobile number; the server identifies the account
        // by uid and domain.
        return mPassportApi.getUnbindMobileCaptcha(uid, domain, validCode, sessionId)
                .map(result -> checkNeedImageCaptcha(result));
    }

    @Override
    public Observable<MobileMessage> getBindMobileCaptcha(String uid, String mobile, String validCode, String sessionId) {

        return mPassportApi.getBindMobileCaptcha(uid,mobile,validCode,sessionId)
                .map(result -> checkNeedImageCaptcha(result));
    }
    /**
     * 设置邮箱
     *
     * @param email 邮箱地址
     */
    @Override
    public Observable<Result> bindEmail(String uid, String domain, String type, String email) {
        return mPassportApi.bindEmail(uid, domain, type, email)
                .doOnNext(result -> checkResult(result));
    }

    /**
     * 上传头像
     * @param avatarPath 图片地址
     * @param imageType 后缀名, 如: jpg
     */
    @Override
    public Observable<Result> uploadAvatar(String avatarPath, String imageType) {
        // 图片文件
        File file = new File(avatarPath);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The media type is built from the extension as given. For example, "jpg" gives image/jpg
        // and "png" gives image/png. The file is not checked here; OkHttp reads it only when the
        // request body is written, so a missing file surfaces as a stream error at send time.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/" + imageType), file);
        // The image goes in the form part named "img", with the file's own name as the filename.
        builder.addFormDataPart("img", file.getName(), requestBody);
        // 参数
        Token token = PassportDataManager.getInstance().getToken();
        // With no stored token, the upload is still sent but carries only the image part. A login
        // or refresh must complete first for the credential fields to be included.
        if (token != null) {
            builder.addFormDataPart("ppinf17173", token.getPpinf17173());
            builder.addFormDataPart("pprdig17173", token.getPprdig17173());
            builder.addFormDataPart("ppmdig17173", token.getPpmdig17173());
        }
        // FORM makes the body multipart/form-data, which the avatar endpoint receives as form
        // fields plus the file.
        builder.setType(MultipartBody.FORM);
        // This call goes through the avatar client, not the passport client, so
        // PassportInterceptor does not apply to it.
        return mAvatarApi.uploadAvatar(builder.build())
                .doOnNext(result -> checkResult(result));
    }

    /**
     * 第三方绑定帐号
     *
     * @param name        第三方平台名
     * @param thirdAppId  第三方平台登录创建的clienid
     * @param accessToken 第三方获取的token
     * @param openId      第三方oauthOpenId
     * @param unionId     第三方oauthUnionid
     */
    @Override
    public Observable<Result> bindThird(String name, String thirdAppId, String accessToken, String openId, String unionId) {
        return mPassportApi.bindThird(name, thirdAppId, accessToken, openId, unionId)
                .doOnNext(result -> checkResult(result));
    }

    /**
     * 第三方解绑帐号
     *
     * @param name 第三方平台名
     */
    @Override
    public Observable<Result> unbindThird(String name) {
        return mPassportApi.unbindThird(name)
                .doOnNext(result -> checkResult(result));
    }

    /**
     * 数据请求：手机动态密码登录
     *
     * @param mobile  手机号
     * @param captcha 动态密码
     */
    @Override
    public Observable<Token> loginByMobile(String mobile, String captcha) {
        // Like the other login paths, a successful token replaces the one held by
        // PassportDataManager.
        return mPassportApi.mobileLogin(mobile, captcha)
                .map(result -> getData(result))
                .doOnNext(token -> PassportDataManager.getInstance().setToken(token));
    }

    /**
     * 获取动态密码登录手机验证码
     *
     * @param mobile    手机号
     * @param validCode 图形验证code
     * @param sid       SessionId
     */
    @Override
    public Observable<MobileMessage> getLoginMobileCaptcha(String mobile, String validCode, String sid) {
        return mPassportApi.getLoginMobileCaptcha(mobile, validCode, sid)
                .map(result -> checkNeedImageCaptcha(result));
    }

    /**
     * 获取第三方登录绑定手机验证码
     *
     * @param platform  第三方平台
     * @param mobile    手机号
     * @param validcode 图形验证code
     * @param sessionId SessionId
     */
    @Override
    public Observable<MobileMessage> getThirdBindMobileCaptcha(String platform, String mobile, String validcode, String sessionId) {
        return mPassportApi.getThirdBindMobileCaptcha(platform, mobile, validcode, sessionId)
                .map(result -> checkNeedImageCaptcha(result));
    }

    /**
     * 性别设置
     *
     * @param uid 用户 id
     * @param sex 性别
     */
    @Override
    public Observable<Result> modifySex(String uid, int sex) {
        return mPassportApi.setSex(uid, sex)
                .doOnNext(result -> checkResult(result));
    }

    /**
     * 获取短信登陆安全配置
     */
    @Override
    public Observable<MobileLoginConfig> getMobileLoginConfig() {
        // Only the status is copied; msg and data are dropped, and no success check runs. A status
        // of 0 is therefore emitted as a config with status 0 rather than as an error.
        return mPassportApi.getMobileLoginConfig().map(mobileLoginConfigResult -> {
            MobileLoginConfig mobileLoginConfig = new MobileLoginConfig();
            mobileLoginConfig.status = mobileLoginConfigResult.status;
            return mobileLoginConfig;
        });
    }

    @Override
    public Observable<Token> thirdBindToMobileAccount(String mobile, String captcha, String platform, String openId, String unionId, String accessToken, String clientId) {
        // The token is stored only when getData returns, so a failed bind leaves the existing
        // token in place.
        return mPassportApi.thirdBindToMobileAccount(mobile, captcha, platform, openId, unionId, accessToken, clientId)
                .map(result -> {
                    return getData(result);
                }).doOnNext(token -> PassportDataManager.getInstance().setToken(token));
    }

    /**
     * Only status 1 is success. Every other value, including 0 and 10, counts as failure for all
     * helpers below.
     */
    private boolean isSuccess(Result result) {
        if (result.status == 1) {
            return true;
        }

        return false;
    }

    /**
     * Returns the data as sent. A success envelope with null data would make the calling map emit
     * an RxJava 2 NullPointerException error.
     */
    private <T> T getData(Result<T> result) throws Exception {
        if (!isSuccess(result)) {
            throw new RequestErrorException(result.status, result.msg);
        }
        return result.data;
    }

    /**
     * Returns its input unchanged so it can also sit inside a map. Callers here use it in
     * doOnNext, where only the throw matters.
     */
    private Result checkResult(Result result) throws RequestErrorException {
        if (!isSuccess(result)) {
            throw new RequestErrorException(result.status, result.msg);
        }
        return result;
    }

    /**
     * On failure, ImageCaptchaException is thrown only if the server sent data and that data flags
     * a needed validcode. For example, status 0 with the flag set gives ImageCaptchaException,
     * while status 0 with null data, or with the flag unset, gives RequestErrorException.
     */
    private MobileMessage checkNeedImageCaptcha(Result<MobileMessage> result) throws Exception {
        if (isSuccess(result)) {
            return result.data;
        } else {
            if (result.data != null && result.data.isNeedValidcode()) {
                throw new ImageCaptchaException(result.status, result.msg);
            }
            throw new RequestErrorException(result.status, result.msg);
        }
    }
}
