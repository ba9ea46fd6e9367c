/*
 * Flat record of one reporting event, where subType picks the kind: account activation,
 * registration, login, payment or a role event. Every string field starts empty rather than null
 * and orderMoney starts at 0, so fields that a given event does not use are sent as blanks instead
 * of nulls.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 上报数据
 */
public class SubmitDataBean {

    /**
     * ACTIVATE、REG、LOGIN、PAY、ENTER_GAME、CREATE_ROLE、LEVEL_UP
     */
    private String subType = "";
    /**
     * A string here, while UserInfo keeps the id as a long, so a caller filling this in must
     * convert it, e.g. 10086L to "10086".
     */
    private String userId = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleVip = "";
    private String orderId = "";
    private String gameOrderId = "";
    /**
     * Zero by default, so an event that is not a payment carries 0 rather than an absent amount.
     */
    private int orderMoney;
    private String paymentType = "";
    private String productName = "";

    public String getSubType() {
        return subType;
    }

    /**
     * None of the setters checks for null, so passing null replaces the empty-string default and
     * the getter then returns null.
     */
    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public int getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(int orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
