/*
 * Callback reporting whether SDK initialization succeeded, or an error message.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 初始化回调
 */
public interface DybInitListener {

    void onSuccess();

    void onFailed(String error);
}
