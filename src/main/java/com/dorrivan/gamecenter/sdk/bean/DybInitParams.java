/*
 * Mutable holder that the game fills with its init settings before handing them to the SDK. Unset
 * strings stay null, ints stay 0 and booleans false, unlike DybCommonInfo, whose strings start
 * empty.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 游戏方传入的初始化参数
 */
public class DybInitParams {

    private String appId;
    private String appKey;
    private String channel;
    /**
     * Spelled subchannel here, while DybCommonInfo uses subChannel; the getter and setter follow
     * this spelling.
     */
    private String subchannel;
    private String touTiaoAppName;
    private String touTiaoAppChannel;
    private String touTiaoAid;
    /**
     * Named touTiaoLimitMoney here, while DybCommonInfo calls the same kind of value
     * toutiaoLimitMoney.
     */
    private int touTiaoLimitMoney;
    /**
     * Stays false unless setDebug is called.
     */
    private boolean debug;
    private String adGameId;
    private String adAppKey;
    /**
     * The float window flags are called open here, while DybCommonInfo stores flags called show.
     */
    private boolean openFloatWindow;
    private boolean openEnvelopesFloatWindow;
    private String wxAppId;
    private String qqAppId;
    private boolean openOauthLogin;
    /**
     * Only a flag; DybCommonInfo.setLimitRegister also needs a Context to build its
     * RegisterTimesLimit.
     */
    private boolean limitRegister;
    /**
     * Stays 0 when setSubmitPayEventPercent is never called.
     */
    private int submitPayEventPercent;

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

    public String getSubchannel() {
        return subchannel;
    }

    public void setSubchannel(String subchannel) {
        this.subchannel = subchannel;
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

    public int getTouTiaoLimitMoney() {
        return touTiaoLimitMoney;
    }

    public void setTouTiaoLimitMoney(int touTiaoLimitMoney) {
        this.touTiaoLimitMoney = touTiaoLimitMoney;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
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

    public boolean isOpenFloatWindow() {
        return openFloatWindow;
    }

    public void setOpenFloatWindow(boolean openFloatWindow) {
        this.openFloatWindow = openFloatWindow;
    }

    public boolean isOpenEnvelopesFloatWindow() {
        return openEnvelopesFloatWindow;
    }

    public void setOpenEnvelopesFloatWindow(boolean openEnvelopesFloatWindow) {
        this.openEnvelopesFloatWindow = openEnvelopesFloatWindow;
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

    public boolean isOpenOauthLogin() {
        return openOauthLogin;
    }

    public void setOpenOauthLogin(boolean openOauthLogin) {
        this.openOauthLogin = openOauthLogin;
    }

    public boolean isLimitRegister() {
        return limitRegister;
    }

    /**
     * Stores only the flag; nothing here creates the register limit object.
     */
    public void setLimitRegister(boolean limitRegister) {
        this.limitRegister = limitRegister;
    }

    public int getSubmitPayEventPercent() {
        return submitPayEventPercent;
    }

    public void setSubmitPayEventPercent(int submitPayEventPercent) {
        this.submitPayEventPercent = submitPayEventPercent;
    }
}
