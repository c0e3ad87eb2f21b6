/*
 * Wraps DES and RSA ciphers for text: plaintext goes in and comes out as UTF-8, while ciphertext
 * and keys travel as Base64. Each call builds and initialises a fresh Cipher through des or rsa,
 * so no cipher state carries over between calls. encryptMD5 only forwards to MD5Util.
 */
package com.evnolin.android.component.common.util.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES、RSA 加解密与 MD5，密文与密钥都是 Base64 文本
 */
public class SecurityUtil {
    private static final String DES = "DES/ECB/PKCS5Padding";
    private static final String RSA = "RSA/ECB/PKCS1Padding";

    public static String desEncode(String data, String key) throws Exception {
        // Base64.DEFAULT wraps the output with line breaks; decoding with the same flag accepts
        // them.
        return Base64.encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    public static String desDecode(String data, String key) throws Exception {
        return new String(des(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    public static String encryptMD5(String data) {
        return MD5Util.toMd5(data);
    }

    public static String rsaEncode(String data, String publicKey) throws Exception {
        // The public key must be Base64 of X.509 SubjectPublicKeyInfo bytes, while rsaDecode
        // expects PKCS#8 bytes for the private key.
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        // PKCS#1 padding caps the plaintext at the key size in bytes minus 11, e.g. 245 bytes for
        // a 2048-bit key; longer input makes doFinal throw.
        return Base64.encodeToString(rsa(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    public static String rsaDecode(String data, String privateKey) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        return new String(rsa(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static Cipher des(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(DES);
        // DESKeySpec takes the first 8 bytes of the UTF-8 key and throws InvalidKeyException when
        // there are fewer, so longer keys sharing those 8 bytes act alike.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    private static Cipher rsa(int mode, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(mode, key);
        return cipher;
    }
}
