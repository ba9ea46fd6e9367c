/*
 * Holds the WeChat user fields that Gson fills from JSON, with each field tied to its key by
 * SerializedName. It has only getters.
 */
package com.dorrivan.gamecenter.sdk.oauth.wx;

import com.google.gson.annotations.SerializedName;

/**
 * 微信用户信息（微信返回的用户json）
 */
public class DybWxUserInfo {

    @SerializedName("nickname")
    private String nickname;
    /**
     * A primitive int, so an absent sex key reads as 0.
     */
    @SerializedName("sex")
    private int sex;
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    @SerializedName("headimgurl")
    private String headImgUrl;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
