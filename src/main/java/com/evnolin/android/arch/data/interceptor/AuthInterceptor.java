/*
 * Adds gateway headers to each outgoing OkHttp request: an encrypted device token, an
 * RSA-encrypted key, the user agent, the app version, and JSON accept and content types. The token
 * and key are computed into static fields from the device id and a secret, and once set they are
 * reused by all instances. User agent and version name are cached in statics the same way.
 */
package com.evnolin.android.arch.data.interceptor;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.data.Config;
import com.evnolin.android.component.common.util.application.AppInfo;
import com.evnolin.android.component.common.util.application.UserAgentUtil;
import com.evnolin.android.component.common.util.character.StringUtil;
import com.evnolin.android.component.common.util.security.SecurityUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网关层请求拦截器
 */
@Deprecated
public class AuthInterceptor implements Interceptor {
    private String mDeviceId;
    private String mAppFlag;
    private String mChannelId;

    public AuthInterceptor(String deviceId, String appFlag, String channelId) {
        mDeviceId = deviceId;
        mAppFlag = appFlag;
        mChannelId = channelId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request rawRequest = chain.request();

        return chain.proceed(add17173AuthHeaders(rawRequest.newBuilder()));
    }

    private static String desDeviceToken;
    private static String rsaEncodedKey;
    private static String userAgent;
    private static String versionName;

    private Request add17173AuthHeaders(Request.Builder requestBuilder) {
        String deviceToken = mDeviceId;
        String time = String.valueOf(System.currentTimeMillis());
        // The secret is the last eight digits of the millisecond clock; a time ending in
        // ...12345678 gives "12345678".
        String secret = time.substring(time.length() - 8, time.length());

        // Token and key are made together under one lock, so both come from the same secret.
        synchronized (AuthInterceptor.class) {
            // Computed only while empty, so later requests keep the first secret. If encoding
            // throws, the field stays empty and is retried on the next request.
            if (StringUtil.isEmpty(desDeviceToken)) {
                try {
                    this.desDeviceToken = SecurityUtil.desEncode(deviceToken, secret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (StringUtil.isEmpty(rsaEncodedKey)) {
                try {
                    // The first 16 hex characters of the device id's MD5 are appended to the
                    // secret, and that 24-character text is RSA-encrypted with Config.PUBLIC_KEY.
                    String desKey = SecurityUtil.encryptMD5(deviceToken).substring(0, 16);
                    this.rsaEncodedKey = SecurityUtil.rsaEncode(secret + desKey, Config.PUBLIC_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (StringUtil.isEmpty(userAgent)) {
            userAgent = UserAgentUtil.getUserAgent(Smart.getApp(), mAppFlag);
        }
        if (StringUtil.isEmpty(versionName)) {
            versionName = AppInfo.getVersionName(Smart.getApp(), "");
        }

        // Trimmed and stripped of newlines because encoder output can contain line breaks, and
        // OkHttp rejects header values that contain them.
        requestBuilder.addHeader("c", desDeviceToken.trim().replace("\n", ""));
        requestBuilder.addHeader("k", rsaEncodedKey.trim().replace("\n", ""));
        requestBuilder.addHeader("i", userAgent);
        requestBuilder.addHeader("v", versionName);
        requestBuilder.addHeader("User-Agent", userAgent);
        // header replaces any existing value, while addHeader above appends alongside existing
        // ones.
        requestBuilder.header("Accept", "application/json");
        requestBuilder.header("Content-Type", "application/json");
        return requestBuilder.build();
    }
}
