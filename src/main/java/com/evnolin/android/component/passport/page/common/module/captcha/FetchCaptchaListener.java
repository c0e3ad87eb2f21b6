package com.evnolin.android.component.passport.page.common.module.captcha;

/**
 * 此接口描述输入验证码的刷新
 */
public interface FetchCaptchaListener {
    /**
     * 发送验证码成功
     */
    void sendCaptchaSuccess();

    /**
     * 发送验证码失败
     */
    void sendCaptchaFail();
}
