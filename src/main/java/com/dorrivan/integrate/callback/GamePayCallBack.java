/*
 * Three-way payment outcome, with no amount or order detail attached.
 */
package com.dorrivan.integrate.callback;

/**
 * 支付回调
 */
public interface GamePayCallBack {
    void paySuccess();

    void payFail();

    void payCancel();
}
