package com.evnolin.android.component.passport.data;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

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

/**
 * Passport server calls, each returned as an Observable. The default implementation is
 * PassportServiceImpl, which PassportDataManager.init builds from the platform.
 */
public interface PassportService {

  //Token验证
  Observable<UserInfo> authToken(String appId, String appKey, String token, String sign);

  /**
   * 登录
   *
   * @param account  账号（可以是用户名／邮箱/手机号任一）
   * @param password 密码
   * @return 登录结果
   */
  Observable<Login> login(@NonNull String account, @NonNull String password, @NonNull String type, @Nullable String vcode);

  /**
   * 手机登陆
   *
   * @param mobile      手机
   * @param captchaCode 手机验证码
   * @return token
   */
  Observable<Token> loginByMobile(String mobile, String captchaCode);

  /**
   * 第三方登录
   *
   * @param user_id    第三方用户 id
   * @param username   用户名
   * @param plat       平台
   * @param avatar_url 用户头像
   * @return token
   */
  Observable<Token> thirdLogin(String user_id, String username, String plat, String avatar_url, String gender, String type, int time);

  /**
   * 手机注册
   *
   * @param mobile      手机
   * @param captchaCode 手机验证码
   */
  Observable<Boolean> mobileRegister(String mobile, String captchaCode, String password, String type);

  /**
   * PassportDataManager.getSessionId maps this to Session.getSid and caches it. Call through the
   * manager so the session is not fetched again on every request.
   */
  Observable<Session> getSessionId();

  /**
   * Image captcha for the given type. The text the user reads from it is what goes in the captcha
   * argument of the captcha requests below.
   */
  Observable<Bitmap> getImageCaptchaPic(String type);

  /**
   * 获取注册手机验证码
   *
   * @param captcha 图形验证码
   * @param mobile  手机号
   */
  Observable<MobileMessage> getMobileCaptcha(String mobile, String type, String captcha);

  /**
   * 获取登录验证码
   *
   * @param captcha 图形验证码
   * @param mobile  手机号
   */
  Observable<MobileMessage> getLoginMobileCaptcha(String mobile, String type, String captcha);

  Observable<UserAgreement> getAgreement();

  //刷新token
  Observable<Token> refreshToken(String refreshToken);

  /**
   * 获取手机登陆配置（是否支持手机登陆）
   */
  Observable<MobileLoginConfig> getMobileLoginConfig();

  /**
   * 获取个人信息
   */
  Observable<User> getUserInfo(String sid);

  /**
   * 绑定手机
   */
  Observable<Result> bindMobile(String mobile, String captchaCode, String type, String sessionId);

  /**
   * Same arguments as bindMobile, plus bind_type, which is also passed to getUnbindMobileCaptcha.
   * The code sent for that request is the captchaCode expected here.
   */
  Observable<Result> unbindMobile(String mobile, String captchaCode, String type, String sessionId, String bind_type);

  /**
   * Returns a CheckMobile for the account. The account argument takes the same kind of value as
   * the account in getUnbindMobileCaptcha and getThirdBindMobileCaptcha.
   */
  Observable<CheckMobile> checkAccountBindMobile(String account, String type);

  Observable<Result> checkAccount(String account, String type);

  Observable<MobileMessage> getUnbindMobileCaptcha(String mobile, String type, String account, String bind_type);

  /**
   * 绑定邮箱
   *
   * @param email       邮箱
   * @param captchaCode 验证码
   */
  Observable<Result> bindEmail(String email, String captchaCode, String type, String sessionId);

  /**
   * 绑定第三方账号
   *
   * @param user_id 第三方 ID
   * @param plat    第三方平台
   */
  Observable<Result> bindThird(String user_id, String plat, String vcode, String type, String sessionId);

  /**
   * 解绑第三方账号
   */
  Observable<Result> unbindThird(String plat);

  /**
   * 修改密码
   *
   * @param oldPassword     旧密码
   * @param password        新密码
   * @param confirmPassword 确认密码
   */
  Observable<Result> modifyPassword(String oldPassword, String password, String confirmPassword, String type, String sessionId);

  /**
   * 第三方绑定随机账号
   *
   * @param user_id     第三方用户唯一ID
   * @param username    动态随机生成的账号
   * @param mobile      手机号
   * @param captchaCode 验证码
   * @param plat        平台
   */
  Observable<Token> thirdBindToMobileAccount(String user_id, String username, String mobile, String captchaCode, String plat, String type, String sessionId);

  /**
   * 修改用户名
   *
   * @param username 用户名
   */
  Observable<Result> modifyUsername(String username, String sessionId);

  /**
   * 修改性别
   *
   * @param gender 性别
   */
  Observable<Result> modifySex(String sessionId, int gender);

  /**
   * 修改昵称
   *
   * @param nickname 昵称
   */
  Observable<Result> modifyNickname(String nickname, String sessionId);

  Observable<Result> uploadAvatar(String sessionId, String path);

  /**
   * 忘记密码，获取验证码
   *
   * @param mobile  手机号
   * @param captcha 图形验证码
   */
  Observable<MobileMessage> getForgetPwdMobileCaptcha(String mobile, String sessionId, String captcha);

  /**
   * 重置密码
   *
   * @param mobile      手机
   * @param password    密码
   * @param captchaCode 验证码
   */
  Observable<Result> resetPassword(String mobile, String password, String captchaCode);

  /**
   * Takes the session id directly, unlike getMobileCaptcha, and carries the same bind_type as the
   * unbind calls.
   */
  Observable<MobileMessage> getBindMobileCaptcha(String mobile, String sessionId, String captcha, String bind_type);

  Observable<MobileMessage> getThirdBindMobileCaptcha(String mobile, String type, String account, String captcha);

  /**
   * Captcha for modifyPassword. Like the other captcha requests, it needs the image captcha text
   * from getImageCaptchaPic.
   */
  Observable<MobileMessage> getModifyPasswordCaptcha(String mobile, String sessionId, String captcha);
}
