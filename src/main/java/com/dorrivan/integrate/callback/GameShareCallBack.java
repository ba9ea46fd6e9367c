/*
 * Three-way share outcome, success, failure or cancellation, without detail.
 */
package com.dorrivan.integrate.callback;

/**
 * 分享回调
 */
public interface GameShareCallBack {
    void shareSuccess();

    void shareFail();

    void shareCancel();
}
