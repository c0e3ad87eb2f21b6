/*
 * Jackson bean for a passport user profile. Snake_case keys map through @JsonProperty on the
 * fields, the rest by matching names, and keys with no field are ignored. Each value is kept
 * exactly as it arrives, with no parsing or checking, so callers interpret flags and times
 * themselves.
 */
package com.evnolin.android.component.passport.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {

    /**
     * activated, mobileVerified, qqVerified and verified are Strings, not booleans, so comparisons
     * must match the text the server sends.
     */
    private String activated;
    private String domain;
    @JsonProperty("last_modified")
    private String lastModified;
    @JsonProperty("legacy_uid")
    private String legacyUid;
    /**
     * Typed Object so Jackson accepts any JSON shape here: text becomes a String, a number an
     * Integer or Long, an object a LinkedHashMap, an array an ArrayList, and null stays null.
     */
    @JsonProperty("legacy_username")
    private Object legacyUsername;
    @JsonProperty("mobile_verified")
    private String mobileVerified;
    private String nickname;
    @JsonProperty("open_uuid")
    private String openUuid;
    @JsonProperty("qq_verified")
    private String qqVerified;
    /**
     * Kept as an unparsed String in whatever format the server sends.
     */
    private String regtime;
    @JsonProperty("security_question")
    private String securityQuestion;
    /**
     * Read back as a String, while PassportApi.setSex sends sex as an int form field.
     */
    private String sex;
    private String uid;
    /**
     * username and nickname are separate values; PassportApi has a distinct call to change each.
     */
    private String username;
    private String verified;

    public String getActivated() {
        return activated;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getLegacyUid() {
        return legacyUid;
    }

    public void setLegacyUid(String legacyUid) {
        this.legacyUid = legacyUid;
    }

    public Object getLegacyUsername() {
        return legacyUsername;
    }

    public void setLegacyUsername(Object legacyUsername) {
        this.legacyUsername = legacyUsername;
    }

    public String getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(String mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenUuid() {
        return openUuid;
    }

    public void setOpenUuid(String openUuid) {
        this.openUuid = openUuid;
    }

    public String getQqVerified() {
        return qqVerified;
    }

    public void setQqVerified(String qqVerified) {
        this.qqVerified = qqVerified;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getSecurityQuestion() {
        return securityQuestion;
    }

    public void setSecurityQuestion(String securityQuestion) {
        this.securityQuestion = securityQuestion;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
