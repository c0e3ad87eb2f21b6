/*
 * Masks the middle four characters of an 11-character number, e.g. 12345678901 becomes
 * 123****8901; other lengths come back unchanged.
 */
package com.evnolin.android.component.passport.util;

public class PhoneUtil {
    public static String hideMiddle(String mobile) {
        if(mobile.length() == 11){
            String front = mobile.substring(0, 3);
            String back = mobile.substring(7);
            mobile = front + "****" + back;
        }
        return mobile;
    }
}
