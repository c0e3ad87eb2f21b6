package com.evnolin.android.component.passport.page.common.module.captcha;

/**
 * 此接口描述的是获取验证码的相关操作
 */

public interface FetchMobileCaptcha {

    /**
     * 获取MD5加密后的captcha的值
     *
     * @return MD5加密后的captcha
     */
    String getCaptchaMd5();

    /**
     * 通过手机发送验证码
     *
     * @param mobile 手机号
     */
    void fetchCaptcha(String mobile);

    /**
     * 设置获取验证码的监听
     *
     * @param listener FetchCaptchaListener
     */
    void setFetchCaptchaListener(FetchCaptchaListener listener);

}
