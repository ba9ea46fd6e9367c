/*
 * Carries one purchase request's details from the game into the pay flow. Because it is
 * Serializable, it can travel inside a Bundle, and DybPayInstance puts it there under "payInfo" as
 * an argument for the pay-way selection dialog.
 */
package com.dorrivan.gamecenter.sdk.bean;

import java.io.Serializable;

/**
 * 支付信息（作为 Intent/Bundle 参数传递）
 */
public class DybPayInfo implements Serializable {

    /**
     * A fixed id lets Java serialization read back an instance whose field layout is compatible,
     * instead of rejecting it over a computed id mismatch.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String payWay;
    private int productId;
    private String productName;
    /**
     * 金额（分）
     */
    private int money;
    private String orderId;
    /**
     * Held as an int, so any time value passed in must fit 32 bits; a System.currentTimeMillis()
     * value would overflow it.
     */
    private int orderCreateTime;
    private String gameNotify;
    private String callbackInfo;
    private String serverId;
    private String roleId;
    private String roleName;
    private String deviceId;
    private String channel;
    private String subChannel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getMoney() {
        return money;
    }

    /**
     * The amount is a whole count in the unit named on the field, so 6.00 in the main unit is
     * passed as 600.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(int orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getGameNotify() {
        return gameNotify;
    }

    public void setGameNotify(String gameNotify) {
        this.gameNotify = gameNotify;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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
}
