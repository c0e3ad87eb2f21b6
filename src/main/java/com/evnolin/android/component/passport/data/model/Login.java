/*
 * Password-login outcome read and written through bean accessors; lacking ignoreUnknown, it relies
 * on a mapper that skips unknown fields, as both mappers shown do.
 */
package com.evnolin.android.component.passport.data.model;

/**
 * 密码登录结果：成功时带 token，服务端要求图形验证码时 needCaptcha 为 true。
 */
public class Login {
    private boolean needCaptcha;
    private Token token;

    public boolean isNeedCaptcha() {
        return needCaptcha;
    }

    public void setNeedCaptcha(boolean needCaptcha) {
        this.needCaptcha = needCaptcha;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }
}
