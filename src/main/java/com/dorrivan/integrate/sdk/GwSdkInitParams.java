/*
 * Reads the channel settings from SDKConfigData once, in the constructor, and exposes them through
 * getters; nothing changes afterwards. Text values are kept as returned, possibly null. Numbers go
 * through toInt with a default. Booleans go through Boolean.parseBoolean, which is false for
 * anything but a case-insensitive "true", null included.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.dorrivan.integrate.bean.SDKConfigData;

/**
 * 游戏中心渠道的初始化参数，取自SDK配置（gw_*、tt_*、ad_*、wxAppId、qq_appId）
 */
public class GwSdkInitParams {
    private String appId;
    private String appKey;
    private String channel;
    private String subchannel;
    private String toutiaoAppName;
    private String toutiaoAppChannel;
    private String toutiaoAppAid;
    /**
     * Defaults to 0 when tt_limitMoney is unset or not an integer.
     */
    private int toutiaoLimitMoney;
    private boolean debug;
    private String adGameId;
    private String adAppKey;
    private boolean openFloatWindow;
    private boolean openEnvFloatWindow;
    private String wxAppId;
    private String qqAppId;
    private boolean limitRegister;
    /**
     * Defaults to 100. There is no range check, so values outside 0–100 are kept as given.
     */
    private int submitPayEventPercent;

    /**
     * Without gw_debug the debug flag follows the app's debuggable flag.
     */
    public GwSdkInitParams(Activity activity, SDKConfigData config) {
        appId = config.getValue("gw_appId");
        appKey = config.getValue("gw_appKey");
        channel = config.getValue("gw_channel");
        subchannel = config.getValue("gw_subChannel");
        toutiaoAppName = config.getValue("tt_appName");
        toutiaoAppChannel = config.getValue("tt_channel");
        toutiaoAppAid = config.getValue("tt_aid");
        toutiaoLimitMoney = toInt(config.getValue("tt_limitMoney"), 0);
        // An empty or null value falls back to the debuggable flag. A set value other than "true"
        // means false, so "yes" turns debug off even in a debuggable build.
        String debugValue = config.getValue("gw_debug");
        if (TextUtils.isEmpty(debugValue)) {
            debug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } else {
            debug = Boolean.parseBoolean(debugValue);
        }
        adGameId = config.getValue("ad_gameId");
        adAppKey = config.getValue("ad_appKey");
        // A missing value means false.
        openFloatWindow = Boolean.parseBoolean(config.getValue("gw_floatWindow"));
        openEnvFloatWindow = Boolean.parseBoolean(config.getValue("gw_envFloatWindow"));
        wxAppId = config.getValue("wxAppId");
        qqAppId = config.getValue("qq_appId");
        limitRegister = Boolean.parseBoolean(config.getValue("gw_limitRegister"));
        // Example: unset gives 100, and "30" gives 30.
        submitPayEventPercent = toInt(config.getValue("gw_payEventPercent"), 100);
    }

    /**
     * Trims first, so " 50 " parses as 50. A null value throws inside the try and returns def, as
     * does "5.0".
     */
    private static int toInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubchannel() {
        return subchannel;
    }

    public String getToutiaoAppName() {
        return toutiaoAppName;
    }

    public String getToutiaoAppChannel() {
        return toutiaoAppChannel;
    }

    public String getToutiaoAppAid() {
        return toutiaoAppAid;
    }

    public int getToutiaoLimitMoney() {
        return toutiaoLimitMoney;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAdGameId() {
        return adGameId;
    }

    public String getAdAppKey() {
        return adAppKey;
    }

    public boolean isOpenFloatWindow() {
        return openFloatWindow;
    }

    public boolean isOpenEnvFloatWindow() {
        return openEnvFloatWindow;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public boolean isLimitRegister() {
        return limitRegister;
    }

    public int getSubmitPayEventPercent() {
        return submitPayEventPercent;
    }
}
