/*
 * Gives the SDK a fixed set of static ad-event calls whose only possible effect is one info-level
 * log line. A single static flag set through setAvailable decides for every call at once whether
 * anything is logged, so events reported before it is turned on are dropped, not queued.
 */
package com.dorrivan.integrate.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Kuaishou ad-tracking SDK, which is not available to this build: a plain stand-in
 * for the ad service. It keeps the calls DYBGWSDK makes; each does nothing while tracking is not
 * available, and while available it only logs the event under the DYB_SDK tag. Nothing is sent.
 */
public class KuaishouApi {

    private static final String TAG = "DYB_SDK";

    /**
     * Starts false, so every event is silently dropped until setAvailable(true) is called.
     */
    private static boolean isAvailable;

    private KuaishouApi() {
    }

    public static void setAvailable(boolean available) {
        isAvailable = available;
    }

    /**
     * The value is joined by string concatenation, so a null value prints as the text null instead
     * of throwing.
     */
    private static void track(String event, Object value) {
        if (isAvailable) {
            Log.i(TAG, "kuaishou " + event + ": " + value);
        }
    }

    public static void init(Context context, String appId, String appName, String channel) {
        track("init", appId + "/" + appName + "/" + channel);
    }

    public static void onAppActive(String adGameId) {
        track("appActive", adGameId);
    }

    public static void onPageResume(Context context) {
        track("pageResume", context.getClass().getSimpleName());
    }

    public static void onPagePause(Context context) {
        track("pagePause", context.getClass().getSimpleName());
    }

    public static void onGameCreateRole(String roleName) {
        track("createRole", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        track("upgradeRole", level);
    }

    public static void onOrderSubmit(double money) {
        track("orderSubmit", money);
    }

    public static void onPay(double money) {
        track("pay", money);
    }
}
