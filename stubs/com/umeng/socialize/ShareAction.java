// Stand-in for the Umeng social SDK (not served by any registry here). Sharing hands the content to
// the platform's own app, which is not on this machine: share() reports in the log what would be
// shared (platform, title, description, link and thumbnail).
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static final String TAG = "ShareAction";

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public void share() {
        Log.i(TAG, "share to " + mPlatform + " (" + mPlatform.getPackageName() + "): title=" + mWeb.getTitle()
                + ", description=" + mWeb.getDescription() + ", link=" + mWeb.toUrl()
                + ", thumbnail=" + mWeb.getThumbImage().describe(mActivity));
    }
}
