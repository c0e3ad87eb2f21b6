/*
 * The type argument decides how data parses: Result<User> reads data as a User.
 */
package com.evnolin.android.component.passport.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 通行证接口返回的统一结构：status 为 1 表示成功，msg 为提示信息，data 为数据。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result<T> {
    public int status;
    public String msg;
    public T data;
}
