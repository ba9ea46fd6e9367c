/*
 * Decides whether the app runs in an emulator using three checks in order and returns true at the
 * first hit. The checks are: build properties with known emulator values, the presence of any
 * listed qemu-related file, and a network operator name equal to android ignoring case.
 */
package com.dorrivan.integrate.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 模拟器检测：系统属性、qemu 文件与运营商名称
 */
public class EmulatorChecker {

    private static final String[] QEMU_FILES = {
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props",
            "/dev/socket/qemud", "/dev/qemu_pipe"
    };

    public static boolean isEmulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || Build.PRODUCT.startsWith("sdk")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")) {
            return true;
        }
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as a real device, so the result is false once all
        // earlier checks have passed.
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }
}
