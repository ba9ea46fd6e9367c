/*
 * Reads device and app facts from the platform: a device identifier, the version name and code,
 * the app label and manifest meta-data. It also converts dp to pixels with the system display
 * density. The device identifier prefers the telephony ID and caches it in a static field, and
 * setIp stores an address in another static field. Package lookup failures return empty values
 * instead of throwing.
 */
package com.dorrivan.integrate.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备与应用信息
 */
public class DeviceUtil {

    private static String sImei;
    private static String sIp = "";

    /**
     * 设备识别码：有电话权限时取IMEI（取到后缓存），否则用ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        // Only a non-empty telephony ID is cached, so when it is unavailable the Android ID is
        // read again on each call.
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }
        try {
            // From Android Q ordinary apps can't read the telephony ID, so it is only tried below
            // Q and only with READ_PHONE_STATE granted. A SecurityException or a null manager
            // lands in the catch and falls back to the Android ID.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkPermission(Manifest.permission.READ_PHONE_STATE,
                    Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                sImei = tm.getDeviceId();
            }
        } catch (Exception e) {
            LogUtil.e("getDeviceId: " + e.getMessage());
        }
        return TextUtils.isEmpty(sImei) ? getAndroidId(context) : sImei;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string, so callers can concatenate or sign the value without a
        // null check.
        return id == null ? "" : id;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 读取 AndroidManifest application 下的 meta-data，没有时返回 null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // String.valueOf also covers non-string meta-data, so an integer value 123 comes back
            // as the string 123.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setIp(String ip) {
        sIp = ip;
        LogUtil.i("ip=" + sIp);
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, which truncates to 28. It uses the system resources, so it needs no
        // Context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
