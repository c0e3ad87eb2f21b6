/*
 * Decrypts content in two layers: the key string is RSA-decoded with the class's private key, and
 * that result minus its last 16 characters becomes the DES key for the content.
 */
package com.evnolin.android.component.common.util.security;

import com.evnolin.android.component.common.util.character.StringUtil;

/**
 * 安全工具类
 */
public class PrivateUtil {

    //RSA私钥
    public static final String privateKey = "YOUR_RSA_PRIVATE_KEY";


    //RSA公钥
    public static final String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJz/J1OgkpF3ONcB7kHcWoJzqVMNs/cc\r" +
            "aao79tPodAGXlN/K2jub2rliZnjIKxSIuAcM4PK4HpznXRPpNGjHplECAwEAAQ==\r";

    /**
     * Returns null for empty content or key and for any exception; a decoded key of length 24
     * leaves an 8-character DES key, while one shorter than 16 throws and so yields null.
     */
    public static String decryptContent(String contentStr, String keyStr) {

        if (StringUtil.isEmpty(contentStr)) {
            return null;
        }

        if (StringUtil.isEmpty(keyStr)) {
            return null;
        }

        try {
            //RSA解码
            String decryptKeyStr = SecurityUtil.rsaDecode(keyStr, privateKey);
            //处理des秘钥
            String desKey = decryptKeyStr.substring(0, decryptKeyStr.length() - 16);
            return SecurityUtil.desDecode(contentStr, desKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
