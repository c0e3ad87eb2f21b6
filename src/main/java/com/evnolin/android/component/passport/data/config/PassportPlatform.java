package com.evnolin.android.component.passport.data.config;

/**
 * 用户中心环境地址配置
 *
 */

public enum PassportPlatform {
    DEV("http://passport.dev.site.example", "http://avatar.bj.dev.site.example", "https://pay.bj.dev.site.example"),
    TEST("http://passport.test.site.example", "http://avatar.bj.test.site.example", "https://pay.test.site.example"),
    RELEASE("https://passport.site.example", "https://avatar.site.example", "https://pay.site.example");

    private String baseUrl;
    private String avatarUrl;
    private String payUrl;

    PassportPlatform(String baseUrl, String avatarUrl, String payUrl) {
        this.baseUrl = baseUrl;
        this.avatarUrl = avatarUrl;
        this.payUrl = payUrl;
    }

    /**
     * The system properties passport.baseUrl and passport.avatarUrl, when set, point every platform
     * at another server (such as the sign-in stand-in on this machine).
     */
    public String getBaseUrl() {
        return System.getProperty("passport.baseUrl", baseUrl);
    }

    public String getAvatarUrl() {
        return System.getProperty("passport.avatarUrl", avatarUrl);
    }

    public String getPayUrl() {
        return payUrl;
    }
}
