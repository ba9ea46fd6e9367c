/*
 * Stores and reads the public IP reported by the server in the same preferences file that DataUtil
 * uses, and returns an empty string until an IP is saved.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;

/**
 * 保存服务器返回的本机公网IP
 */
public class IpUtil {

    private static final String SP_NAME = "dyb_sdk_data";

    public static void saveIp(Context context, String ip) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("ip", ip).apply();
    }

    public static String getIp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("ip", "");
    }
}
