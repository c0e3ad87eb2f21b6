// Stand-in for the Umeng social SDK (not served by any registry here). Third-party sign-in cannot run on
// this machine, so getPlatformInfo completes with an identity made from the platform and the app id set
// through PlatformConfig; isInstall asks the package manager. Callbacks arrive on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** True only when the platform's app is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        mHandler.post(() -> {
            listener.onStart(platform);
            String appId = PlatformConfig.getAppId(platform);
            if (appId == null) {
                listener.onError(platform, ACTION_GET_PROFILE,
                        new IllegalStateException("no app id set for " + platform));
                return;
            }
            String name = platform.name().toLowerCase(Locale.US);
            String uid = name + "-" + appId;
            Map<String, String> info = new HashMap<>();
            info.put("uid", uid);
            info.put("unionid", uid);
            info.put("name", name + " user");
            info.put("gender", "");
            info.put("iconurl", "");
            info.put("accessToken", Integer.toHexString(uid.hashCode()));
            listener.onComplete(platform, ACTION_GET_PROFILE, info);
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        mHandler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, new HashMap<>());
        });
    }

    /** The stand-in starts no activities, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The stand-in keeps no state that a recreated activity needs. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Drops the callbacks not yet delivered, so a closed activity gets none. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
