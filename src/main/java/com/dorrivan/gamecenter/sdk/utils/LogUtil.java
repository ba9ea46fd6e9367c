/*
 * Writes info messages under one tag only when the common info enables log printing, and always
 * writes error messages; String.valueOf turns a null message into "null".
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.util.Log;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;

/**
 * 日志工具，info日志只在开启日志(DYB_LOG / debug)时打印，错误日志总是打印
 */
public class LogUtil {

    private static final String TAG = "DybSdk";

    public static void i(String msg) {
        if (DybCommonInfo.getCommonInfo().isPrintLog()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
