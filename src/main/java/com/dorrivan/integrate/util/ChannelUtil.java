/*
 * Finds the channel code by scanning the installed APK as a zip for the first entry whose name
 * starts with the channel prefix, taking the rest of that name as the code. A found code is cached
 * in a static field.
 */
package com.dorrivan.integrate.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 分包渠道号：打包时写入 APK 的空文件 META-INF/dybchannel_渠道号
 */
public class ChannelUtil {

    private static final String CHANNEL_PREFIX = "META-INF/dybchannel_";
    private static String sChannel;

    /**
     * @return 渠道号，APK 中没有渠道文件时返回 null
     */
    public static String getChannel(Context context) {
        // Only a found channel is cached, so when none exists the whole APK is scanned again on
        // every call.
        if (sChannel != null) {
            return sChannel;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_PREFIX)) {
                    // An entry named META-INF/dybchannel_abc gives abc. If several entries match,
                    // zip order decides and the first one wins.
                    sChannel = name.substring(CHANNEL_PREFIX.length());
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e("getChannel: " + e.getMessage());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        return sChannel;
    }
}
