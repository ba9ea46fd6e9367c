/*
 * Hashes a string with MD5 over its UTF-8 bytes into 32 lowercase hex characters. encryptMD5 is
 * the same call.
 */
package com.dorrivan.integrate.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名工具：MD5（32位小写十六进制，UTF-8）
 */
public class CryptogramUtil {

    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf makes a null input hash the text null instead of throwing.
            byte[] bytes = digest.digest(String.valueOf(str).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The 0xff mask maps negative bytes to 0 to 255, so -1 becomes ff and each byte is
                // always two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptMD5(String str) {
        return md5(str);
    }
}
