/*
 * Signs every outgoing passport request and then attaches the login cookie. addPublicParams
 * gathers form fields (POST) or query parameters (other methods) into a name-sorted map, adds
 * appid and v, hashes the pairs plus the app key with md5 and puts the result back as sign. The
 * Cookie header is added afterwards, so it never enters the signature.
 */
package com.evnolin.android.component.passport.data.network;

import com.evnolin.android.component.passport.data.PassportDataManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class PassportInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // 加公共字段
        request = addPublicParams(request);

        // token相关
        if (PassportDataManager.getInstance().getToken() != null) {
            // Added only while a token exists; if getCookie returns an empty string the header is
            // still sent, with an empty value.
            request = request.newBuilder()
                    .addHeader("Cookie", PassportDataManager.getInstance().getToken().getCookie())
                    .build();
        }

        return chain.proceed(request);
    }

    /**
     * 加公共参数字段：appid、sign、v。
     *
     * @param request
     * @return
     */
    private Request addPublicParams(Request request) {
        boolean isPost;
        // The signature depends on this fixed name order; a repeated name collapses to the last
        // value put.
        Map<String, String> paramsMap = new TreeMap<>(); // 获得所有参数字段，按名称排序

        isPost = request.method().equals("POST");

        if (isPost) {
            // Only form-encoded bodies contribute fields here; any other POST body adds none.
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    String name = body.name(i);
                    String value = body.value(i);
                    paramsMap.put(name, value);
                }
            }
        } else {
            HttpUrl httpUrl = request.url();
            for (int i = 0; i < httpUrl.querySize(); i++) {
                String name = httpUrl.queryParameterName(i);
                String value = httpUrl.queryParameterValue(i);
                paramsMap.put(name, value);
            }

            // 清除url所有参数
            HttpUrl.Builder builder = request.url().newBuilder();
            // Removes each original parameter so the sorted set, with sign, is re-added below
            // without duplicates.
            for (String name : paramsMap.keySet()) {
                builder.removeAllQueryParameters(name);
            }
            request = request.newBuilder().url(builder.build()).build();
        }

        // Overwrites any caller-supplied appid or v, and comes before hashing so both are signed.
        paramsMap.put("appid", PassportDataManager.getInstance().getAppId());
        paramsMap.put("v", "3");

        String sign = "";

        // 计算md5
        for (String name : paramsMap.keySet()) {
            // Example: appid=A, mobile=1, v=3 and key K give "appidAmobile1v3K", whose md5 becomes
            // sign.
            String value = paramsMap.get(name);
            sign += name + value;
        }
        sign += PassportDataManager.getInstance().getAppKey(); // md5后面追加key
        // sign joins the map only after hashing, so it is never part of its own input.
        sign = md5(sign);

        // 把计算出的md5添加到参数里面
        paramsMap.put("sign", sign);

        if (isPost) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String name : paramsMap.keySet()) {
                String value = paramsMap.get(name);
                builder.add(name, value);
            }
            RequestBody requestBody = builder.build();
            request = request.newBuilder().post(requestBody).build();
        } else {
            HttpUrl.Builder builder = request.url().newBuilder();
            for (String name : paramsMap.keySet()) {
                String value = paramsMap.get(name);
                builder.addQueryParameter(name, value);
            }
            HttpUrl httpUrl = builder.build();
            request = request.newBuilder().url(httpUrl).build();
        }

        return request;
    }

    /**
     * 算md5
     *
     * @param data
     * @return
     */
    private String md5(String data) {
        String s = "";

        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            md.update(data.getBytes());
            byte messageDigest[] = md.digest();

            StringBuilder sb = new StringBuilder();

            // b & 0xff maps the signed byte to 0..255, so %02x gives two lowercase hex digits,
            // e.g. -1 becomes ff; 16 digest bytes make 32 characters.
            for (byte b : messageDigest)
                sb.append(String.format("%02x", b & 0xff));

            s = sb.toString();
        } catch (Exception e) {
        }

        return s;
    }

}
