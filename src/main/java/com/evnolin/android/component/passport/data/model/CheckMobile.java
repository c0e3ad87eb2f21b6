package com.evnolin.android.component.passport.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 找回密码时帐号绑定手机的检查结果。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckMobile {
}
