/*
 * Reports whether the active network is connected, and whether it is Wi-Fi, through the
 * connectivity service.
 */
package com.dorrivan.integrate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

    public static boolean isNetworkConnect(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnect(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives null, which both checks treat as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
