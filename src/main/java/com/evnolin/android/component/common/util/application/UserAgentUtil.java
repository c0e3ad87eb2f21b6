/*
 * Builds a client identification string from a caller-given platform label, the app version name,
 * one manifest meta-data value, and the OS release, manufacturer and model.
 */
package com.evnolin.android.component.common.util.application;

import android.content.Context;
import android.os.Build;

public class UserAgentUtil {
    /**
     * User-Agent说明
     * User-Agent = 平台标识_版本名_渠道号(TalkingData:TD_CHANNEL_ID)(android_OS_系统版本号;制造商_设备型号)
     */
    public static String getUserAgent(Context context,String platform) {
        // If the version name is missing, that segment is empty, leaving two adjacent underscores.
        // A missing meta-data key falls back to the fixed default shown.
        StringBuilder user_agent = new StringBuilder(platform).
                append("_").
                append(AppInfo.getVersionName(context,"")).
                append("_").
                append(AppInfo.getMetaData(context,"TD_CHANNEL_ID","A0010001001")).
                append("(android_OS_").
                append(Build.VERSION.RELEASE).
                append(";").
                append(Build.MANUFACTURER).
                append("_").
                append(Build.MODEL).
                append(")");
        return user_agent.toString();
    }

}
