/*
 * Holds SDK-wide settings in one lazily created instance that all request builders read. Fields
 * start as empty strings, 0 or false until a setter runs. getTime is not stored: each call asks
 * DybAdUtils.getTime, so every request reads a fresh time. registerTimesLimit stays null until
 * setLimitRegister is called.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.content.Context;

import com.dorrivan.gamecenter.sdk.limit.register.RegisterTimesLimit;
import com.dorrivan.gamecenter.sdk.utils.DybAdUtils;

/**
 * SDK 全局参数（初始化时由 SdkManager.initParams 写入）
 */
public class DybCommonInfo {

    /**
     * Created on the first getCommonInfo call and reused afterwards; the constructor is private,
     * so this is the only instance.
     */
    private static DybCommonInfo commonInfo;

    /**
     * String settings default to an empty string, so the request maps send an empty value rather
     * than null when a setting was never given.
     */
    private String appId = "";
    private String appKey = "";
    private String channel = "";
    private String subChannel = "";
    private String deviceId = "";
    private String oaid = "";
    private String touTiaoAppName = "";
    private String touTiaoAppChannel = "";
    private String touTiaoAid = "";
    /**
     * Integer settings default to 0 and booleans to false when never set.
     */
    private int toutiaoLimitMoney;
    private boolean printLog;
    private String adGameId = "";
    private String adAppKey = "";
    private boolean showFloatWindow;
    private boolean debugFloatWindow;
    private String reYunGameAppKey = "";
    private String reYunTrackingIoChannelId = "";
    private boolean showEnvelopesFloatWindow;
    private String wxAppId = "";
    private String qqAppId = "";
    private boolean oauthLogin;
    private RegisterTimesLimit registerTimesLimit;
    private int submitPayEventPercent;
    private String testUrl = "";

    private DybCommonInfo() {
    }

    public static DybCommonInfo getCommonInfo() {
        if (commonInfo == null) {
            commonInfo = new DybCommonInfo();
        }
        return commonInfo;
    }

    /**
     * Computed on every call rather than stored, so each request map should read it once to sign
     * and send the same value.
     */
    public String getTime() {
        return DybAdUtils.getTime();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getTouTiaoAppName() {
        return touTiaoAppName;
    }

    public void setTouTiaoAppName(String touTiaoAppName) {
        this.touTiaoAppName = touTiaoAppName;
    }

    public String getTouTiaoAppChannel() {
        return touTiaoAppChannel;
    }

    public void setTouTiaoAppChannel(String touTiaoAppChannel) {
        this.touTiaoAppChannel = touTiaoAppChannel;
    }

    public String getTouTiaoAid() {
        return touTiaoAid;
    }

    public void setTouTiaoAid(String touTiaoAid) {
        this.touTiaoAid = touTiaoAid;
    }

    public int getToutiaoLimitMoney() {
        return toutiaoLimitMoney;
    }

    public void setToutiaoLimitMoney(int toutiaoLimitMoney) {
        this.toutiaoLimitMoney = toutiaoLimitMoney;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }

    public String getAdGameId() {
        return adGameId;
    }

    public void setAdGameId(String adGameId) {
        this.adGameId = adGameId;
    }

    public String getAdAppKey() {
        return adAppKey;
    }

    public void setAdAppKey(String adAppKey) {
        this.adAppKey = adAppKey;
    }

    public boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    public void setShowFloatWindow(boolean showFloatWindow) {
        this.showFloatWindow = showFloatWindow;
    }

    public boolean isDebugFloatWindow() {
        return debugFloatWindow;
    }

    public void setDebugFloatWindow(boolean debugFloatWindow) {
        this.debugFloatWindow = debugFloatWindow;
    }

    /**
     * The two reYun values have setters but no getters; in this class they are read only by
     * toString.
     */
    public void setReYunGameAppKey(String reYunGameAppKey) {
        this.reYunGameAppKey = reYunGameAppKey;
    }

    public void setReYunTrackingIoChannelId(String reYunTrackingIoChannelId) {
        this.reYunTrackingIoChannelId = reYunTrackingIoChannelId;
    }

    public boolean isShowEnvelopesFloatWindow() {
        return showEnvelopesFloatWindow;
    }

    public void setShowEnvelopesFloatWindow(boolean showEnvelopesFloatWindow) {
        this.showEnvelopesFloatWindow = showEnvelopesFloatWindow;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public boolean isOauthLogin() {
        return oauthLogin;
    }

    public void setOauthLogin(boolean oauthLogin) {
        this.oauthLogin = oauthLogin;
    }

    /**
     * 注册次数限制，isLimit 为 false 时不限制
     */
    public void setLimitRegister(boolean isLimit, Context context) {
        // Each call builds a new RegisterTimesLimit and replaces the previous one; it needs a
        // Context, which the boolean setting alone does not supply.
        this.registerTimesLimit = new RegisterTimesLimit(context, isLimit);
    }

    /**
     * Returns null until setLimitRegister has run at least once.
     */
    public RegisterTimesLimit getRegisterTimesLimit() {
        return registerTimesLimit;
    }

    public int getSubmitPayEventPercent() {
        return submitPayEventPercent;
    }

    public void setSubmitPayEventPercent(int submitPayEventPercent) {
        this.submitPayEventPercent = submitPayEventPercent;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    @Override
    public String toString() {
        // Leaves out appKey, adAppKey, deviceId, oaid and registerTimesLimit.
        return "DybCommonInfo{" +
                "appId='" + appId + '\'' +
                ", channel='" + channel + '\'' +
                ", subChannel='" + subChannel + '\'' +
                ", touTiaoAppName='" + touTiaoAppName + '\'' +
                ", touTiaoAppChannel='" + touTiaoAppChannel + '\'' +
                ", touTiaoAid='" + touTiaoAid + '\'' +
                ", toutiaoLimitMoney=" + toutiaoLimitMoney +
                ", printLog=" + printLog +
                ", adGameId='" + adGameId + '\'' +
                ", showFloatWindow=" + showFloatWindow +
                ", debugFloatWindow=" + debugFloatWindow +
                ", reYunGameAppKey='" + reYunGameAppKey + '\'' +
                ", reYunTrackingIoChannelId='" + reYunTrackingIoChannelId + '\'' +
                ", showEnvelopesFloatWindow=" + showEnvelopesFloatWindow +
                ", wxAppId='" + wxAppId + '\'' +
                ", qqAppId='" + qqAppId + '\'' +
                ", oauthLogin=" + oauthLogin +
                ", submitPayEventPercent=" + submitPayEventPercent +
                ", testUrl='" + testUrl + '\'' +
                '}';
    }
}
