/*
 * Static, stateless helpers shared by the red packet views. The number formats use Locale.CHINA,
 * so the decimal separator stays a dot whatever the device locale.
 */
package com.dorrivan.integrate.redpacket.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.dorrivan.integrate.util.LogUtil;

import java.util.Locale;

/**
 * 红包模块的小工具：提示、金额和时间的显示、复制链接
 */
public class RedPacketUtils {

    /**
     * 可在任意线程调用，提示在主线程显示
     */
    public static void toast(Context context, String msg) {
        LogUtil.toast(context, msg);
    }

    /**
     * 分转元，保留两位小数：1505 -> "15.05"
     */
    public static String fen2yuan(int fen) {
        // Divides by 100.0 to keep the fraction, and %.2f rounds the result. For example, -5 gives
        // "-0.05", which is why WalletDetailsAdapter passes the absolute value and adds its own
        // sign.
        return String.format(Locale.CHINA, "%.2f", fen / 100.0);
    }

    /**
     * 剩余秒数转为 "X天XX时XX分XX秒"，负数按 0 显示
     */
    public static String calculateRemainTime(long seconds) {
        // Example: 90061 gives 90061/86400 = 1 day. The remainder 3661 gives 1 hour, 90061 % 3600
        // = 61 gives 1 minute, and 61 % 60 gives 1 second, so the result is "1天01时01分01秒".
        long s = Math.max(seconds, 0);
        long day = s / 86400;
        long hour = s % 86400 / 3600;
        long minute = s % 3600 / 60;
        long second = s % 60;
        return String.format(Locale.CHINA, "%d天%02d时%02d分%02d秒", day, hour, minute, second);
    }

    public static void copyToClip(Context context, Uri uri) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with the URI as a raw URI clip labelled dyb_share_url.
        cm.setPrimaryClip(ClipData.newRawUri("dyb_share_url", uri));
    }
}
