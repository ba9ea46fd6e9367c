/*
 * Gives the current Unix time in seconds as a string, and a lowercase hexadecimal MD5 digest of
 * UTF-8 text.
 */
package com.dorrivan.gamecenter.sdk.utils;

import java.security.MessageDigest;

/**
 * 时间与签名工具
 */
public class DybAdUtils {

    /**
     * @return 当前时间（秒）
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * @return 32位小写md5
     */
    public static String encodeByMD5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps the signed byte to 0–255, and %02x pads it to two digits,
                // so the 16 digest bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure returns an empty string instead of a digest.
            e.printStackTrace();
            return "";
        }
    }
}
