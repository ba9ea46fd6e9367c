/*
 * Single argument-free hook invoked when an account switch has to be handled.
 */
package com.dorrivan.integrate.callback;

/**
 * 切换账号（注销）监听
 */
public interface SDKSwitchCallBack {
    void doSwitch();
}
