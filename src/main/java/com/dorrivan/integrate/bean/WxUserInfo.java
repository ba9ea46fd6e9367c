/*
 * Plain bean for a WeChat user's profile, delivered through GameCheckWxAuthCallBack.onSuccess.
 */
package com.dorrivan.integrate.bean;

/**
 * 微信用户信息
 */
public class WxUserInfo {
    private String nickname;
    private int sex;    // 1 男，2 女，0 未知
    private String city;
    private String country;
    /**
     * Kept as the raw URL string; nothing here fetches or checks it.
     */
    private String headImgUrl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    /**
     * Single-line brace form, for example {nickname=null, sex=0, city=null, country=null,
     * headImgUrl=null} for a fresh instance. An unset sex prints 0, the same as the unknown code.
     */
    @Override
    public String toString() {
        return "{nickname=" + nickname + ", sex=" + sex + ", city=" + city + ", country=" + country
                + ", headImgUrl=" + headImgUrl + "}";
    }
}
