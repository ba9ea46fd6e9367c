/*
 * Signals whether initialization succeeded or failed, with no failure detail attached.
 */
package com.dorrivan.integrate.callback;

/**
 * 初始化回调
 */
public interface GameInitCallBack {
    void initSuccess();

    void initFail();
}
