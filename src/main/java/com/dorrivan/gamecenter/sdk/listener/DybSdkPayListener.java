/*
 * Payment result callback; DybPayInstance calls onFailed with an error message.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 支付回调
 */
public interface DybSdkPayListener {

    void onSuccess();

    void onFailed(String error);
}
