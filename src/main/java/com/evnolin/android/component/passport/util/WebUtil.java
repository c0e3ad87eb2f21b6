package com.evnolin.android.component.passport.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 网页跳转辅助类
 */
public class WebUtil {

    /**
     * Opens the url in the device's browser. The system property passport.webUrl, when set, takes
     * the place of the url's scheme and host (such as a server on this machine).
     */
    public static void navWeb(Context context, String url) {
        Uri uri = Uri.parse(url);
        String webUrl = System.getProperty("passport.webUrl");
        if (webUrl != null) {
            Uri web = Uri.parse(webUrl);
            uri = uri.buildUpon().scheme(web.getScheme()).encodedAuthority(web.getEncodedAuthority()).build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
