/*
 * Three-way outcome of a praise request: success, failure or cancellation.
 */
package com.dorrivan.integrate.callback;

/**
 * 好评回调
 */
public interface GamePariseCallBack {
    void pariseSuccess();

    void pariseFail();

    void pariseCancel();
}
