/*
 * Reports a WeChat authorization check: the user's profile on success, or a bare failure.
 */
package com.dorrivan.integrate.callback;

import com.dorrivan.integrate.bean.WxUserInfo;

/**
 * 微信授权检查回调
 */
public interface GameCheckWxAuthCallBack {
    void onSuccess(WxUserInfo wxUserInfo);

    void onFailed();
}
