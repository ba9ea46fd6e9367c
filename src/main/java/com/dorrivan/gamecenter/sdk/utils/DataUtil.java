/*
 * Wraps one private SharedPreferences file that holds configuration the SDK receives at
 * initialisation: boolean switches, the float-window menu string, the server time and a
 * registration counter. Each setter writes asynchronously with apply(), and each getter falls back
 * to a default when the key was never written. IpUtil uses the same file name, so both classes
 * share one store.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的SDK配置（初始化下发的开关、服务器时间、注册次数）
 */
public class DataUtil {

    private static final String SP_NAME = "dyb_sdk_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveShowVerifyCode(Context context, boolean show) {
        sp(context).edit().putBoolean("show_verify_code", show).apply();
    }

    public static void saveShowFloatWindow(Context context, boolean show) {
        sp(context).edit().putBoolean("show_float_window", show).apply();
    }

    public static boolean getShowFloatWindow(Context context) {
        return sp(context).getBoolean("show_float_window", false);
    }

    public static void saveDebugMode(Context context, boolean debug) {
        sp(context).edit().putBoolean("debug_mode", debug).apply();
    }

    public static boolean getDebugMode(Context context) {
        return sp(context).getBoolean("debug_mode", false);
    }

    public static void saveAuth(Context context, boolean auth) {
        sp(context).edit().putBoolean("open_auth", auth).apply();
    }

    public static boolean getAuth(Context context) {
        return sp(context).getBoolean("open_auth", false);
    }

    /**
     * @param config 悬浮窗菜单配置，如 "1__1__1"（账号、客服、游戏）
     */
    public static void saveFloatWindowConfig(Context context, String config) {
        sp(context).edit().putString("float_window_config", config).apply();
    }

    public static String getFloatWindowConfig(Context context) {
        // The boolean switches default to false, but a missing menu config defaults to all three
        // entries enabled.
        return sp(context).getString("float_window_config", "1__1__1");
    }

    public static void saveServerTime(Context context, String time) {
        sp(context).edit().putString("server_time", time).apply();
    }

    /**
     * 注册次数加一
     */
    public static void saveRegisterNum(Context context) {
        SharedPreferences sp = sp(context);
        // Reads the current count, which is 0 when absent, and writes it plus one, so the first
        // call stores 1.
        sp.edit().putInt("register_num", sp.getInt("register_num", 0) + 1).apply();
    }

    /**
     * 去掉会破坏请求参数拼接的字符（&amp; = ? # % + 空白 引号 尖括号）
     */
    public static String stringFilter(String str) {
        if (str == null) {
            return "";
        }
        // Each listed character and all whitespace are removed, not escaped; for example "a b&c=1"
        // becomes "abc1". A null input gives an empty string.
        return str.replaceAll("[&=?#%+\\s'\"<>]", "");
    }
}
