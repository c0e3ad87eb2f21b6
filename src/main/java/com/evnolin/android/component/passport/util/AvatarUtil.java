/*
 * Builds an avatar image URL for a user id from a host picked by the id, a fixed path, three
 * two-character directory levels cut from the id's MD5 digest, the id itself and a cache query
 * value read from Passport.
 */
package com.evnolin.android.component.passport.util;

import com.evnolin.android.component.common.util.security.MD5Util;
import com.evnolin.android.component.passport.Passport;

public class AvatarUtil {

    public static String getAvatarUrl(String uid) {
        StringBuilder sbBuilder = new StringBuilder();
        // Ids that fail to parse count as 0, and a remainder of 0 maps to host 3, so id 7 picks i1
        // and id 9 picks i3.
        int hoseId = parseInt(uid) % 3;
        if(hoseId == 0){
            hoseId = 3;
        }
        // The passport.avatarCdnUrl system property, when set, replaces the avatar host (such as
        // the sign-in stand-in on this machine).
        sbBuilder.append(System.getProperty("passport.avatarCdnUrl", "http://i" + hoseId + ".avatar-cdn.example"))
                .append("/avatar/YWxqaGBf/");
        //MD5 摘要
        String md5 = MD5Util.toMd5(uid);
        // With a digest of six or fewer characters, only the host and fixed path are returned,
        // with no id or query.
        if (md5.length() > 6) {
            sbBuilder.append(md5.substring(0, 2)).append("/");
            sbBuilder.append(md5.substring(2, 4)).append("/");
            sbBuilder.append(md5.substring(4, 6)).append("/").append(uid)
                    .append("/normal.jpg?cache=").append(Passport.getInstance().getCacheAvatarTime());
        }
        return sbBuilder.toString();
    }

    private static int parseInt(String uid) {
        int i = 0;
        try{
            i = Integer.parseInt(uid);
        }catch (NumberFormatException e){}
        return i;
    }

}
