/*
 * String encryption helpers: triple DES for encryption only, AES both ways, each taking UTF-8 text
 * and returning Base64 without line breaks. Both keys are leading bytes of one SHA-256 digest of
 * the seed, recomputed on every call, so text from encryptAes decrypts with decryptAes only while
 * the seed stays the same.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferencesTools 加密存取所用的加解密工具:
 * 键名用3DES加密(结果固定,可作为查找用的键),值用AES加解密; 密文为Base64。
 * 密钥由固定的种子串经SHA-256派生。
 */
public class CryptoJavaTools {

    private static final String KEY_SEED = "trulibs_apartment";

    public static String encryptTripleDes(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(24), "DESede"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String encryptAes(String data) throws Exception {
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decryptAes(String data) throws Exception {
        // Throws if the input is not Base64 or fails the padding check, for example text not
        // produced by encryptAes.
        return new String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher aes(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key(16), "AES"));
        return cipher;
    }

    private static byte[] key(int length) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes("UTF-8"));
        // Truncates the 32-byte digest: 24 bytes for the three DES keys, 16 for AES-128.
        return Arrays.copyOf(digest, length);
    }
}
