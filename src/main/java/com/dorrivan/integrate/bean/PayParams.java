/*
 * Mutable bag of order, product and role details for one payment. PayManager.getPayWays reads
 * orderId, money, serverId, roleId and productId to ask the server how to pay. DYBPayComponent.pay
 * then hands the same object to the channel SDK and to UploadServer. Every field starts null, or
 * zero for count, and nothing here validates them.
 */
package com.dorrivan.integrate.bean;

/**
 * 支付参数
 */
public class PayParams {
    /**
     * Sent as transactionId and also concatenated into the pay-way signature. A null value enters
     * that signature as the text null.
     */
    private String orderId;    // 游戏订单号，下单成功后为平台订单号
    private String productId;    // 商品id
    private String productName;    // 商品名称
    private String productDesc;    // 商品描述
    /**
     * Kept as text and concatenated into the signature as is, so 6 and 6.00 give different MD5
     * inputs for the same amount.
     */
    private String money;    // 金额（元，整数）
    /**
     * Stays 0 when never set; nothing here enforces a positive count.
     */
    private int count;    // 数量
    private String coinType;    // 币种
    private String exchangeRate;    // 兑换比例
    private String serverId;    // 区服id
    private String serverName;    // 区服名称
    private String roleId;    // 角色id
    private String roleName;    // 角色名
    private String roleLevel;    // 角色等级
    private String roleVIPLevel;    // 角色vip等级
    private String roleBalance;    // 角色余额
    private String roleParty;    // 角色帮派
    private String rExInfo;    // 游戏透传信息
    private String oExInfo;    // 平台下单返回的扩展信息
    private String channelProductId;    // 渠道商品id
    private String channelProductPrice;    // 渠道商品价格

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    /**
     * This field has no getter, so within this class only toString reads it. The same holds for
     * oExInfo and channelProductPrice.
     */
    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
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

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleParty() {
        return roleParty;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public String getrExInfo() {
        return rExInfo;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }

    public void setoExInfo(String oExInfo) {
        this.oExInfo = oExInfo;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setChannelProductPrice(String channelProductPrice) {
        this.channelProductPrice = channelProductPrice;
    }

    /**
     * Dumps every field, including those without getters, as one name=value pair per line, and the
     * result ends with a newline. Unset strings print as null and an unset count as 0, for example
     * orderId=null then productId=p1 on the next line.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("orderId=").append(orderId).append("\n");
        sb.append("productId=").append(productId).append("\n");
        sb.append("productName=").append(productName).append("\n");
        sb.append("productDesc=").append(productDesc).append("\n");
        sb.append("money=").append(money).append("\n");
        sb.append("count=").append(count).append("\n");
        sb.append("coinType=").append(coinType).append("\n");
        sb.append("exchangeRate=").append(exchangeRate).append("\n");
        sb.append("serverId=").append(serverId).append("\n");
        sb.append("serverName=").append(serverName).append("\n");
        sb.append("roleId=").append(roleId).append("\n");
        sb.append("roleName=").append(roleName).append("\n");
        sb.append("roleLevel=").append(roleLevel).append("\n");
        sb.append("roleVIPLevel=").append(roleVIPLevel).append("\n");
        sb.append("roleBalance=").append(roleBalance).append("\n");
        sb.append("roleParty=").append(roleParty).append("\n");
        sb.append("rExInfo=").append(rExInfo).append("\n");
        sb.append("oExInfo=").append(oExInfo).append("\n");
        sb.append("channelProductId=").append(channelProductId).append("\n");
        sb.append("channelProductPrice=").append(channelProductPrice).append("\n");
        return sb.toString();
    }
}
