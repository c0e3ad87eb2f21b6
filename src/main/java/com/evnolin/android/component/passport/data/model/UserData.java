/*
 * Holds the userInfo object from the token check; other fields are skipped.
 */
package com.evnolin.android.component.passport.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * token 校验接口数据。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserData {
    public UserInfo userInfo;
}
