/*
 * Adds delivery of the platform order id on top of the three payment outcomes.
 */
package com.dorrivan.integrate.callback;

/**
 * 先下单再支付的回调：在支付回调之外，返回平台订单号
 */
public interface GameNewPayCallBack extends GamePayCallBack {
    void payTransactionId(String transactionID);
}
