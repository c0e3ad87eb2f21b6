package com.evnolin.android.component.passport.data.network;

import com.evnolin.android.component.passport.data.model.CheckMobile;
import com.evnolin.android.component.passport.data.model.ImageCaptcha;
import com.evnolin.android.component.passport.data.model.MobileLoginConfig;
import com.evnolin.android.component.passport.data.model.MobileMessage;
import com.evnolin.android.component.passport.data.model.Result;
import com.evnolin.android.component.passport.data.model.Session;
import com.evnolin.android.component.passport.data.model.Token;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.data.model.UserAgreement;
import com.evnolin.android.component.passport.data.model.UserData;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 用户中心Api。
 * 
 */
public interface PassportApi {

    /**
     * 获得sessionId
     */
    @GET("/appapi/default/getsessionid")
    Observable<Result<Session>> getSessionId();

    /**
     * 通过client_key获得token。
     *
     * @param clientKey
     */
    @GET("/appapi/user/getTokenByClientKey")
    Observable<Result<Token>> getTokenByClientKey(@Query("client_key") String clientKey);

    /**
     * 获得sso token
     *
     * @param params
     */
    @GET("/sso/gettoken")
    Observable<Result<Token>> getToken(@QueryMap Map<String, String> params);

    /**
     * 获得验证码图片
     *
     * @param sessionId
     * @param refresh
     */
    @GET("/captcha")
    Observable<ImageCaptcha> getImageCaptcha(@Query("sid") String sessionId, @Query("refresh") int refresh);

    @GET
    Observable<ResponseBody> getCaptchaBitmap(@Url String url);

    /**
     * 注册
     *
     * @param mobile           手机号
     * @param password         密码
     * @param mobileVerifyCode 验证码
     * @param sid
     */
    @FormUrlEncoded
    @POST("/appapi/register/MobileSave")
    Observable<Result> mobileRegister(@Field("mobile") String mobile, @Field("password") String password, @Field("mobile_verify_code") String mobileVerifyCode, @Field("sid") String sid);

    /**
     * 手机验证码登录
     *
     * @param mobile
     * @param mobileVerifyCode
     */
    @FormUrlEncoded
    @POST("/appapi/dynamic/SignIn")
    Observable<Result<Token>> mobileLogin(@Field("mobile") String mobile, @Field("mobile_verify_code") String mobileVerifyCode);

    /**
     * 获取注册验证码
     *
     * @param sessionId
     * @param mobile
     * @param imageCaptcha
     */
    @GET("/appapi/register/mobileCaptcha")
    Observable<Result<MobileMessage>> getMobileCaptcha(@Query("sid") String sessionId, @Query("mobile") String mobile, @Query("validcode") String imageCaptcha);

    /**
     * 获取找回密码验证码
     *
     * @param sessionId
     * @param mobile
     * @param imageCaptcha
     */
    @GET("/appapi/password/mobileCaptcha")
    Observable<Result<MobileMessage>> getPwdMobileCaptcha(@Query("sid") String sessionId, @Query("mobile") String mobile, @Query("validcode") String imageCaptcha);

    /**
     * 获取修改密码验证码
     *
     * @param mobile
     * @param validcode
     * @param sid
     */
    @GET("/appapi/password/updatemobileCaptcha")
    Observable<Result<MobileMessage>> getModifyPasswordCaptcha(@Query("mobile") String mobile, @Query("validcode") String validcode, @Query("sid") String sid);

    /**
     * 获取登录验证码
     *
     * @param mobile
     * @param validcode
     * @param sid
     */
    @GET("/appapi/dynamic/mobileCaptcha")
    Observable<Result<MobileMessage>> getLoginMobileCaptcha(@Query("mobile") String mobile, @Query("validcode") String validcode, @Query("sid") String sid);

    /**
     * 获取绑定手机验证码
     */
    @GET("/appapi/safe/mobile/bindMobileCaptcha")
    Observable<Result<MobileMessage>> getBindMobileCaptcha(@Query("uid") String uid, @Query("mobile") String mobile, @Query("validcode") String validcode, @Query("sid") String sid);

    /**
     * 获取第三方绑定手机验证码
     */
    @GET("/appapi/dynamic/bindMobileCaptcha")
    Observable<Result<MobileMessage>> getThirdBindMobileCaptcha(@Query("name") String platform, @Query("mobile") String mobile, @Query("validcode") String validcode, @Query("sid") String sid);

    /**
     * 获取解绑手机验证码
     */
    @GET("/appapi/safe/mobile/removeMobileCaptcha")
    Observable<Result<MobileMessage>> getUnbindMobileCaptcha(@Query("uid") String uid, @Query("domain") String domain, @Query("validcode") String validcode, @Query("sid") String sid);

    /**
     * 绑定手机
     *
     * @param uid
     * @param mobile
     * @param domain
     * @param verifyCode
     */
    @GET("/appapi/safe/mobile/bind")
    Observable<Result> bindMobile(@Query("uid") String uid, @Query("mobile") String mobile, @Query("domain") String domain, @Query("mobile_verify_code") String verifyCode);

    /**
     * 解绑手机
     *
     * @param uid
     * @param domain
     * @param mobile
     * @param verifyCode
     * @param newMobile
     */
    @GET("/appapi/safe/mobile/remove")
    Observable<Result> unbindMobile(@Query("uid") String uid, @Query("domain") String domain, @Query("mobile") String mobile, @Query("mobile_verify_code") String verifyCode, @Query("new_mobile") String newMobile);

    /**
     * 绑定邮箱
     *
     * @param uid
     * @param domain
     * @param type
     * @param email
     */
    @FormUrlEncoded
    @POST("/appapi/safe/email/bindmail")
    Observable<Result> bindEmail(@Field("uid") String uid, @Field("domain") String domain, @Field("type") String type, @Field("email") String email);

    /**
     * 找回密码
     * 1、检验账号是否存在
     *
     * @param sessionId
     * @param account
     */
    @FormUrlEncoded
    @POST("/appapi/password/CheckMobile")
    Observable<Result<CheckMobile>> checkAccountBindMobile(@Field("sid") String sessionId, @Field("username") String account);

    /**
     * 校验账号是否存在
     *
     * @param field
     * @param value
     * @param random
     */
    @GET("/register/validate")
    Observable<Result> checkAccount(@Query("field") String field, @Query("value") String value, @Query("_") String random);

    /**
     * 找回密码
     * 2、通过手机找回密码
     *
     * @param mobile
     * @param mobileVerifyCode
     * @param newPwd
     */
    @FormUrlEncoded
    @POST("/appapi/password/FindByMobile")
    Observable<Result> resetPassword(@Field("mobile") String mobile, @Field("mobile_verify_code") String mobileVerifyCode, @Field("password") String newPwd);

    /**
     * 获取用户信息
     *
     * @param uid
     */
    @GET("/appapi/user/profile")
    Observable<Result<User>> getUserInfo(@Query("uid") String uid);

    /**
     * 获取用户协议
     */
    @GET("/appapi/register/getAgreement")
    Observable<Result<UserAgreement>> getAgreement();

    @GET("/appapi/dynamic/apistatus")
    Observable<Result<MobileLoginConfig>> getMobileLoginConfig();

    /**
     * 第三方登录
     * form-data字段：
     *
     * @param platform    第三方平台ID
     * @param clientId    第三方平台appId
     * @param openid      第三方平台openid
     * @param openuid     第三方平台unionid
     * @param accessToken 第三方平台accesstoken
     * @param nickname    第三方平台昵称
     * @param newuser
     */
    @FormUrlEncoded
    @POST("/appapi/partner/login")
    Observable<Result<Token>> getThirdToken(@Field("name") String platform, @Field("client_id") String clientId, @Field("open_uid") String openid, @Field("open_uuid") String openuid,
                                            @Field("access_token") String accessToken, @Field("nickname") String nickname, @Field("newuser") int newuser);

    /**
     * 绑定第三方平台。
     *
     * @param platform
     * @param clientId
     * @param accessToken
     * @param openid
     * @param openuid
     */
    @FormUrlEncoded
    @POST("/appapi/partner/bind")
    Observable<Result> bindThird(@Field("name") String platform, @Field("client_id") String clientId, @Field("access_token") String accessToken, @Field("open_uid") String openid, @Field("open_uuid") String openuid);

    /**
     * 第三方帐号登录并且绑定手机
     */
    @FormUrlEncoded
    @POST("/appapi/dynamic/signin")
    Observable<Result<Token>> thirdBindToMobileAccount(@Field("mobile") String mobile, @Field("mobile_verify_code") String mobileVerifyCode,
                                                       @Field("name") String platform,
                                                       @Field("open_uid") String openid, @Field("open_uuid") String openuid,
                                                       @Field("access_token") String accessToken, @Field("client_id") String clientId);

    /**
     * 登录token校验，获取会员中心信息
     *
     * @param ppinf17173
     * @param pprdig17173
     * @param ppmdig17173
     * @param timestamp
     */
    @GET("/appapi/login/authtoken")
    Observable<Result<UserData>> authToken(@Query("ppinf17173") String ppinf17173, @Query("pprdig17173") String pprdig17173, @Query("ppmdig17173") String ppmdig17173, @Query("timestamp") String timestamp);

    /**
     * 解绑第三方平台。
     *
     * @param name 第三方平台ID
     */
    @FormUrlEncoded
    @POST("/appapi/partner/unbind")
    Observable<Result> unbindThird(@Field("name") String name);

    /**
     * 修改昵称
     *
     * @param uid
     * @param nickname
     */
    @GET("/appapi/user/changenickname")
    Observable<Result> modifyNickname(@Query("uid") String uid, @Query("nickname") String nickname);

    /**
     * 修改性别
     *
     * @param uid
     * @param sex
     */
    @FormUrlEncoded
    @POST("/appapi/user/ChangeSex")
    Observable<Result> setSex(@Field("uid") String uid, @Field("sex") int sex);

    /**
     * 修改用户名称
     *
     * @param uid
     * @param userName
     */
    @GET("/appapi/user/changeUsername")
    Observable<Result> modifyUsername(@Query("uid") String uid, @Query("username") String userName);

    /**
     * 修改密码
     *
     * @param uid
     * @param domain
     * @param password
     * @param mobileVerifyCode
     * @param mobile
     */
    @FormUrlEncoded
    @POST("/appapi/password/UpdatePassword")
    Observable<Result> modifyPassword(@Field("uid") String uid, @Field("domain") String domain, @Field("password") String password, @Field("mobile_verify_code") String mobileVerifyCode,@Field("mobile") String mobile);

}
