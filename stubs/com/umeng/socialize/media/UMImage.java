// Stand-in for the Umeng social SDK (not served by any registry here): an image to share, given by
// its URL or by an app resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String mUrl;
    private final int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
        mResId = 0;
    }

    public UMImage(Context context, int resId) {
        mUrl = null;
        mResId = resId;
    }

    /** The URL, or the resource's name, such as "mipmap/ic_launcher". */
    public String describe(Context context) {
        if (mUrl != null) {
            return mUrl;
        }
        return context.getResources().getResourceTypeName(mResId) + "/"
                + context.getResources().getResourceEntryName(mResId);
    }
}
