/*
 * Single-method callback through which the game takes over the customer service action.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 客服回调（浮窗客服按钮由游戏方接管）
 */
public interface DybSdkCustomerServiceListener {

    void onCall();
}
