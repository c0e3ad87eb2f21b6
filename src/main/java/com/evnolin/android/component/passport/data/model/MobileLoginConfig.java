/*
 * Mobile login setting read into one public field; other JSON fields are skipped.
 */
package com.evnolin.android.component.passport.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 手机登录配置：status 为 0 时不支持手机登录。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileLoginConfig {
    public int status;
}
