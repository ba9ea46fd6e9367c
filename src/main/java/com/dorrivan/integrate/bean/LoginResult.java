/*
 * Carries the outcome of a combined login and is handed to GameLoginCallBack.loginSuccess. It is
 * built either from a server JSON data object or through setters.
 */
package com.dorrivan.integrate.bean;

import org.json.JSONObject;

/**
 * 融合登录结果，由api/login返回的data构建
 */
public class LoginResult {
    private String userId;
    private String token;
    private String thirdAccoutId;
    /**
     * The JSON constructor never fills this field; only setThirdAppId sets it.
     */
    private String thirdAppId;
    private String subChannel;
    private String appId;
    private String channelName;

    /**
     * The no-arg form leaves every field null, for results assembled through the setters.
     */
    public LoginResult() {
    }

    /**
     * @param data api/login返回的data：userId、token、thirdId、appId、channelName、subChannel
     */
    public LoginResult(JSONObject data) {
        // optString yields an empty string instead of null for a missing key, so absent keys
        // become empty fields.
        userId = data.optString("userId");
        token = data.optString("token");
        thirdAccoutId = data.optString("thirdId");
        appId = data.optString("appId");
        channelName = data.optString("channelName");
        subChannel = data.optString("subChannel");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setThirdAccoutId(String thirdAccoutId) {
        this.thirdAccoutId = thirdAccoutId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelName() {
        return channelName;
    }
}
