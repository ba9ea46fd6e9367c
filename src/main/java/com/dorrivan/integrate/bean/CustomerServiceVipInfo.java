/*
 * Plain holder for a user's VIP flag, level and potential as used by customer service. Fields
 * start as false and null until set.
 */
package com.dorrivan.integrate.bean;

/**
 * 客服系统使用的VIP信息（api/getVipStatus）
 */
public class CustomerServiceVipInfo {
    private boolean isVip;
    /**
     * Level and potential are kept as strings exactly as set, with no parsing or range check.
     */
    private String vipLevel;
    private String vipPotential;

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipPotential() {
        return vipPotential;
    }

    public void setVipPotential(String vipPotential) {
        this.vipPotential = vipPotential;
    }

}
