/*
 * Jackson bean for a user profile. The server's int flags are exposed as booleans that are true
 * only for 1, email binding is inferred from a non-empty email, and third-party bindings are
 * looked up in the platforms list. The setters and the platform add and remove methods change the
 * local copy, so it can track edits and binds without a reload.
 */
package com.evnolin.android.component.passport.data.model;

import com.evnolin.android.component.common.util.character.StringUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料接口数据。sex：0-女，1-男，2-未设置；platforms 为已绑定的第三方平台（weixin、qq、weibo）。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {
    private String uid;
    private String domain;
    private String email;
    private String mobile;
    private String nickname;
    private String username;
    private int sex;
    /**
     * Each annotated field maps a snake_case JSON key onto its camelCase field.
     */
    @JsonProperty("is_bind_mobile")
    private int isBindMobile;
    @JsonProperty("init_password")
    private int initPassword;
    @JsonProperty("nickname_mutable")
    private int nicknameMutable;
    @JsonProperty("username_mutable")
    private int usernameMutable;
    @JsonProperty("platforms")
    private List<String> platforms = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public String getDomain() {
        return domain;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isBindMobile() {
        // Only exactly 1 counts: 0, 2 or any other value gives false.
        return isBindMobile == 1;
    }

    public void setIsBindMobile(int isBindMobile) {
        // Takes the raw server value, so pass 1 to mark the mobile as bound.
        this.isBindMobile = isBindMobile;
    }

    public boolean isBindEmail() {
        // There is no email flag; an empty or missing email means not bound.
        return !StringUtil.isEmpty(email);
    }

    public boolean isBindWeixin() {
        return platforms.contains("weixin");
    }

    public boolean isBindQq() {
        return platforms.contains("qq");
    }

    public boolean isBindWeibo() {
        return platforms.contains("weibo");
    }

    public void addPlatform(String platform) {
        // Keeps each platform once, so removePlatform, which drops a single occurrence, fully
        // unbinds it.
        if (!platforms.contains(platform)) {
            platforms.add(platform);
        }
    }

    public void removePlatform(String platform) {
        platforms.remove(platform);
    }

    public boolean isInitPassword() {
        // True only when the server value is exactly 1.
        return initPassword == 1;
    }

    public boolean isNicknameMutable() {
        return nicknameMutable == 1;
    }

    public boolean isUsernameMutable() {
        return usernameMutable == 1;
    }

    public void setUsernameMutable(int usernameMutable) {
        this.usernameMutable = usernameMutable;
    }
}
