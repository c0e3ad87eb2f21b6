/*
 * Reads text from sign-in form fields and checks it. Each getter returns the field's text. When a
 * check fails, it shows a toast on the field's context and throws an IllegalArgumentException with
 * no message, which ends the caller's flow unless caught.
 */
package com.evnolin.android.component.passport.util;

import android.text.TextUtils;
import android.widget.EditText;

import com.evnolin.android.component.common.util.security.MD5Util;
import com.evnolin.android.component.passport.component.toast.PassportToaster;

public class FieldHelper {
    /**
     * 获取验证码操作
     */
    public static String getCaptcha(EditText etCaptcha, String targetMD5) throws IllegalArgumentException {
        String captcha = etCaptcha.getText().toString();

        if (TextUtils.isEmpty(captcha)) {
            PassportToaster.get().showToast(etCaptcha.getContext(), "验证码不能为空");
            throw new IllegalArgumentException();
        }

        // The entered code is checked locally by hashing it and comparing the digest with
        // targetMD5, so targetMD5 must match MD5Util's output exactly, casing included.
        if (!MD5Util.toMd5(captcha).equals(targetMD5)) {
            PassportToaster.get().showToast(etCaptcha.getContext(), "验证码不正确");
            throw new IllegalArgumentException();
        }

        return captcha;
    }

    /**
     * Same emptiness check as getCaptcha, without any digest comparison.
     */
    public static String getImageCaptcha(EditText etCaptcha) throws IllegalArgumentException {
        String captcha = etCaptcha.getText().toString();

        if (TextUtils.isEmpty(captcha)) {
            PassportToaster.get().showToast(etCaptcha.getContext(), "验证码不能为空");
            throw new IllegalArgumentException();
        }

        return captcha;
    }

    public static String getMobile(EditText etMobile) throws IllegalArgumentException {
        String mobile = etMobile.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            PassportToaster.get().showToast(etMobile.getContext(), "手机号不能为空");
            throw new IllegalArgumentException();
        }
        // Only the length is checked, so any 11-character text passes, digits or not, and spaces
        // count toward the length.
        if (mobile.length() != 11) {
            PassportToaster.get().showToast(etMobile.getContext(), "手机号必须为11位");
            throw new IllegalArgumentException();
        }
        return mobile;
    }

    /**
     * Account and password only reject empty text; whitespace-only input passes, since
     * TextUtils.isEmpty checks length alone.
     */
    public static String getAccount(EditText etAccount) throws IllegalArgumentException {
        String account = etAccount.getText().toString();

        if (TextUtils.isEmpty(account)) {
            PassportToaster.get().showToast(etAccount.getContext(), "账号不能为空");
            throw new IllegalArgumentException();
        }

        return account;
    }

    public static String getPassword(EditText etPassword) throws IllegalArgumentException {
        String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(password)) {
            PassportToaster.get().showToast(etPassword.getContext(), "密码不能为空");
            throw new IllegalArgumentException();
        }

        return password;
    }
}
