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
  Observable<UserInfo> authToken(String ppinf17173, String pprdig17173, String ppmdig17173, String timestamp);

  /**
   * 登录
   *
   * @param username 账号（可以是用户名／邮箱/手机号任一）
   * @param password 密码
   * @return 登录结果
   */
  Observable<Login> login(@NonNull String username, @NonNull String password, @NonNull String sessionId, @Nullable String captcha);

  /**
   * 手机登陆
   *
   * @param mobile  手机
   * @param captcha 手机验证码
   * @return token
   */
  Observable<Token> loginByMobile(String mobile, String captcha);

  /**
   * 第三方登录
   *
   * @param platform 平台
   * @param openId   第三方用户 id
   * @param nickName 用户名
   * @return token
   */
  Observable<Token> thirdLogin(String platform, String clientId, String openId, String unionId, String accessToken, String nickName, int createAccount);

  /**
   * 手机注册
   *
   * @param mobile           手机
   * @param mobileVerifyCode 手机验证码
   */
  Observable<Boolean> mobileRegister(String mobile, String password, String mobileVerifyCode, String sid);

  /**
   * PassportDataManager.getSessionId maps this to Session.getSid and caches it. Call through the
   * manager so the session is not fetched again on every request.
   */
  Observable<Session> getSessionId();

  /**
   * Image captcha for the given session. The text the user reads from it is what goes in the
   * validCode argument of the captcha requests below.
   */
  Observable<Bitmap> getImageCaptchaPic(String sessionId);

  /**
   * 获取注册手机验证码
   *
   * @param validCode 图形验证码
   * @param mobile    手机号
   */
  Observable<MobileMessage> getMobileCaptcha(String sessionId, String mobile, String validCode);

  /**
   * 获取登录验证码
   *
   * @param validCode 图形验证码
   * @param mobile    手机号
   */
  Observable<MobileMessage> getLoginMobileCaptcha(String mobile, String validCode, String sid);

  Observable<UserAgreement> getAgreement();

  //刷新token
  Observable<Token> refreshToken(String clientKey);

  /**
   * 获取手机登陆配置（是否支持手机登陆）
   */
  Observable<MobileLoginConfig> getMobileLoginConfig();

  /**
   * 获取个人信息
   */
  Observable<User> getUserInfo(String uid);

  /**
   * 绑定手机
   */
  Observable<Result> bindMobile(String uid, String mobile, String domain, String captcha);

  /**
   * Unbinds the current mobile, with the number that replaces it. The code sent for
   * getUnbindMobileCaptcha is the captcha expected here.
   */
  Observable<Result> unbindMobile(String uid, String domain, String mobile, String captcha, String newMobile);

  /**
   * Returns a CheckMobile for the account. The username argument takes a user name, mobile or
   * e-mail, as in login.
   */
  Observable<CheckMobile> checkAccountBindMobile(String sid, String username);

  Observable<Result> checkAccount(String mobile, String timestamp);

  Observable<MobileMessage> getUnbindMobileCaptcha(String uid, String domain, String validCode, String sessionId);

  /**
   * 绑定邮箱
   *
   * @param email 邮箱
   * @param type  bind 或 old
   */
  Observable<Result> bindEmail(String uid, String domain, String type, String email);

  /**
   * 绑定第三方账号
   *
   * @param openId 第三方 ID
   * @param name   第三方平台
   */
  Observable<Result> bindThird(String name, String thirdAppId, String accessToken, String openId, String unionId);

  /**
   * 解绑第三方账号
   */
  Observable<Result> unbindThird(String name);

  /**
   * 修改密码
   *
   * @param password         新密码
   * @param mobileVerifyCode 验证码
   * @param mobile           手机号
   */
  Observable<Result> modifyPassword(String uid, String domain, String password, String mobileVerifyCode, String mobile);

  /**
   * 第三方绑定随机账号
   *
   * @param mobile   手机号
   * @param captcha  验证码
   * @param platform 平台
   * @param openId   第三方用户唯一ID
   */
  Observable<Token> thirdBindToMobileAccount(String mobile, String captcha, String platform, String openId, String unionId, String accessToken, String clientId);

  /**
   * 修改用户名
   *
   * @param username 用户名
   */
  Observable<Result> modifyUsername(String uid, String username);

  /**
   * 修改性别
   *
   * @param sex 性别
   */
  Observable<Result> modifySex(String uid, int sex);

  /**
   * 修改昵称
   *
   * @param nickname 昵称
   */
  Observable<Result> modifyNickname(String uid, String nickname);

  Observable<Result> uploadAvatar(String avatarPath, String imageType);

  /**
   * 忘记密码，获取验证码
   *
   * @param mobile    手机号
   * @param validCode 图形验证码
   */
  Observable<MobileMessage> getForgetPwdMobileCaptcha(String sessionId, String mobile, String validCode);

  /**
   * 重置密码
   *
   * @param mobile           手机
   * @param mobileVerifyCode 验证码
   * @param password         密码
   */
  Observable<Result> resetPassword(String mobile, String mobileVerifyCode, String password);

  /**
   * Code for bindMobile, sent to the mobile for the account with the given uid.
   */
  Observable<MobileMessage> getBindMobileCaptcha(String uid, String mobile, String validCode, String sessionId);

  Observable<MobileMessage> getThirdBindMobileCaptcha(String platform, String mobile, String validcode, String sessionId);

  /**
   * Captcha for modifyPassword. Like the other captcha requests, it needs the image captcha text
   * from getImageCaptchaPic.
   */
  Observable<MobileMessage> getModifyPasswordCaptcha(String mobile, String validCode, String sessionId);
}
