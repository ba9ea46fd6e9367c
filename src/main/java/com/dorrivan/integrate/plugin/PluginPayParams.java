/*
 * Mutable holder for order strings passed to plugins. Every field is null until set, and no value
 * is checked or converted, so money stays in whatever text form the caller supplied.
 */
package com.dorrivan.integrate.plugin;

/**
 * 交给插件的订单信息（下单、支付成功）
 */
public class PluginPayParams {
    private String orderId;
    private String productMoney;
    private String productName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductMoney(String productMoney) {
        this.productMoney = productMoney;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
