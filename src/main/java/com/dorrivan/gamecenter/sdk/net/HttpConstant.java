/*
 * Builds every server address by joining a base host with a fixed path. The two hosts are read
 * lazily from the app's manifest meta-data, through the activity that DybSdkMatrix recorded, and
 * the setters can replace them at any time. withSlash makes each host end in "/" so that paths
 * join without a missing separator.
 */
package com.dorrivan.gamecenter.sdk.net;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;

/**
 * 游戏中心接口地址
 * 域名取自清单 meta-data：DYB_GC_URL（游戏中心）、DYB_AD_URL（广告），经域名优化后可被替换
 */
public class HttpConstant {

    private static HttpConstant instance;

    /**
     * Null means not loaded yet. loadHost fills only fields that are still null, so a value set
     * through a setter is never overwritten by the manifest.
     */
    private String dybUrl;
    private String adUrl;

    private HttpConstant() {
    }

    public static HttpConstant getInstance() {
        if (instance == null) {
            instance = new HttpConstant();
        }
        return instance;
    }

    /**
     * 从清单读取默认域名（需在 DybSdkMatrix.init 之后，才有 activity）
     */
    private void loadHost() {
        // Once both hosts are known, the package lookup is skipped on every later URL request.
        if (dybUrl != null && adUrl != null) {
            return;
        }
        Activity activity = DybSdkMatrix.getActivity();
        // Before any SDK call records an activity there is nothing to read, so the fields stay
        // null and the next getter retries.
        if (activity == null) {
            return;
        }
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Without meta-data both hosts stay null, so every getter repeats the lookup.
            if (metaData != null) {
                if (dybUrl == null) {
                    // An absent key reads as the empty string, which withSlash returns unchanged;
                    // the field is then non-null and is not looked up again.
                    dybUrl = withSlash(metaData.getString("DYB_GC_URL", ""));
                }
                if (adUrl == null) {
                    adUrl = withSlash(metaData.getString("DYB_AD_URL", ""));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
    }

    private static String withSlash(String url) {
        // Examples: "host/api" becomes "host/api/", and "host/api/" is kept; empty or null input
        // is returned as is rather than becoming "/".
        if (TextUtils.isEmpty(url) || url.endsWith("/")) {
            return url;
        }
        return url + "/";
    }

    public String getDybUrl() {
        loadHost();
        // Never returns null, because a host that is still unloaded yields "" and endpoints then
        // come out as bare paths such as "sdk/init".
        return dybUrl == null ? "" : dybUrl;
    }

    public void setDybUrl(String url) {
        // Normalized the same way as manifest values, so a host passed without a trailing slash
        // still joins correctly.
        dybUrl = withSlash(url);
    }

    public String getAdHost() {
        loadHost();
        return adUrl == null ? "" : adUrl;
    }

    public void setAdUrl(String url) {
        adUrl = withSlash(url);
    }

    /*******游戏中心*********/
    public String getInit() {
        // For example, host "gc/" gives "gc/sdk/init".
        return getDybUrl() + "sdk/init";
    }

    public String getGuestRegister() {
        return getDybUrl() + "user/guest_register";
    }

    public String getLogin() {
        return getDybUrl() + "user/login";
    }

    public String getPhoneVerifyCode() {
        return getDybUrl() + "user/phone_verify_code";
    }

    public String getPhoneRegister() {
        return getDybUrl() + "user/phone_register";
    }

    public String getFindPwdVerifyCode() {
        return getDybUrl() + "user/find_pwd_verify_code";
    }

    public String getFindPwdConfirm() {
        return getDybUrl() + "user/find_pwd_confirm";
    }

    public String getGuestBindPhoneVerifyCode() {
        return getDybUrl() + "user/guest_bind_verify_code";
    }

    public String getGuestBindConfirm() {
        return getDybUrl() + "user/guest_bind_confirm";
    }

    public String getNameRegister() {
        return getDybUrl() + "user/name_register";
    }

    public String getNameBindVerifyCode() {
        return getDybUrl() + "user/name_bind_verify_code";
    }

    public String getNameBindConfirm() {
        return getDybUrl() + "user/name_bind_confirm";
    }

    public String getCheckAuth() {
        return getDybUrl() + "user/check_auth";
    }

    public String getUserAuth() {
        return getDybUrl() + "user/auth";
    }

    public String getUserCenter() {
        return getDybUrl() + "user/center";
    }

    public String getOauthLogin() {
        return getDybUrl() + "user/oauth_login";
    }

    public String getRefreshToken() {
        return getDybUrl() + "user/refresh_token";
    }

    public String getQueryIp() {
        return getDybUrl() + "sdk/ip";
    }

    public String getServerTime() {
        return getDybUrl() + "sdk/time";
    }

    public String getCheckConfig() {
        return getDybUrl() + "sdk/config";
    }

    public String getAnnouncement() {
        return getDybUrl() + "sdk/announcement";
    }

    public String getSubmit() {
        return getDybUrl() + "sdk/submit";
    }

    public String getCheckPayWay() {
        return getDybUrl() + "pay/ways";
    }

    public String getPayOrder() {
        return getDybUrl() + "pay/order";
    }

    public String getQueryPayResult() {
        return getDybUrl() + "pay/result";
    }

    public String getEnvelopesConfig() {
        return getDybUrl() + "envelopes/config";
    }

    public String getCheckWxAuth() {
        return getDybUrl() + "envelopes/wx_auth";
    }

    /*******广告*********/
    public String getAdSubmit() {
        // Joined to the ad host, not the game-center host, and the path carries no directory
        // prefix.
        return getAdHost() + "submit";
    }
}
