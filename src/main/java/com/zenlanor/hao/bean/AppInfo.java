/*
 * Plain data holder for one installed app, with a getter and setter for each field and no checks.
 * Fields stay null, or 0 for versionCode, until set.
 */
package com.zenlanor.hao.bean;

/**
 * An installed app, as the app list sent to JS describes it.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private String mainActivityName;
    private String versionName;
    /**
     * The integer version, which, unlike versionName, can be compared numerically.
     */
    private int versionCode;
    /**
     * Held as text; this class does no parsing or formatting of it.
     */
    private String firstInstallTime;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMainActivityName() {
        return mainActivityName;
    }

    public void setMainActivityName(String mainActivityName) {
        this.mainActivityName = mainActivityName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setFirstInstallTime(String firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }
}
