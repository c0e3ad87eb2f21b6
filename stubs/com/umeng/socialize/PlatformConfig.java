// Stand-in for the Umeng social SDK (not served by any registry here): keeps the app id and key set for
// each platform, which the UMShareAPI stand-in reads.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> sConfigs = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appKey) {
        set(appId, appKey, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void setQQZone(String appId, String appKey) {
        set(appId, appKey, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    public static void setSinaWeibo(String appId, String appKey, String redirectUrl) {
        set(appId, appKey, SHARE_MEDIA.SINA);
    }

    private static synchronized void set(String appId, String appKey, SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA platform : platforms) {
            sConfigs.put(platform, new String[]{appId, appKey});
        }
    }

    /** The app id set for the platform, or null. */
    static synchronized String getAppId(SHARE_MEDIA platform) {
        String[] config = sConfigs.get(platform);
        return config == null ? null : config[0];
    }
}
