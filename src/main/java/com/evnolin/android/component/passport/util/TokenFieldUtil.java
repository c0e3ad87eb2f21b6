package com.evnolin.android.component.passport.util;

import android.util.Base64;

import com.evnolin.android.component.passport.data.model.Token;

public class TokenFieldUtil {

    /**
     * 获取绑定状态
     */
    public static boolean isBindMobile(Token token) {
        String[] fields = token.getPpinf17173().split("\\|");
        return !fields[fields.length - 1].equals("0");
    }

    /**
     * 获取用户ID
     */
    public static String uid(Token token) {
        String[] fields = token.getPpinf17173().split("\\|");

        //用 | 分割后取第 4 段，做 Base64 解码后再用 | 分割取第 1 段
        String uid = new String(Base64.decode(fields[3], Base64.DEFAULT)).split("\\|")[0];
        //格式为 uid:<id> ，取 : 之后的部分即为用户 id
        return uid.substring(uid.indexOf(":") + 1);
    }
}
