/*
 * Delivers a LoginResult on successful login, or a failure without detail.
 */
package com.dorrivan.integrate.callback;

import com.dorrivan.integrate.bean.LoginResult;

/**
 * 登录回调
 */
public interface GameLoginCallBack {
    void loginSuccess(LoginResult result);

    void loginFail();
}
