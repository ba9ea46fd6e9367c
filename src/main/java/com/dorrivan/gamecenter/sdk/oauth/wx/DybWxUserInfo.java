package com.dorrivan.gamecenter.sdk.oauth.wx;

import com.google.gson.annotations.SerializedName;

/**
 * 微信用户信息（微信返回的用户json）
 */
public class DybWxUserInfo {

    @SerializedName("openid")
    private String openId;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("sex")
    private int sex;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    @SerializedName("headimgurl")
    private String headImgUrl;
    @SerializedName("unionid")
    private String unionId;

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

    @Override
    public String toString() {
        return "DybWxUserInfo{openId='" + openId + "', nickname='" + nickname + "', sex=" + sex
                + ", province='" + province + "', city='" + city + "', country='" + country
                + "', headImgUrl='" + headImgUrl + "', unionId='" + unionId + "'}";
    }
}
