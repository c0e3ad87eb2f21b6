/*
 * The captcha image address is read into one field; other JSON fields are skipped.
 */
package com.evnolin.android.component.passport.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 图形验证码：url 为验证码图片地址（接口直接返回，不包在 Result 中）。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageCaptcha {
    public String url;
}
