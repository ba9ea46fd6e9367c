/*
 * Authorization result callback: a DybWxUserInfo on success, or an error string on failure.
 */
package com.dorrivan.gamecenter.sdk.listener;

import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxUserInfo;

/**
 * 微信授权回调
 */
public interface DybWxAuthListener {

    void onSuccess(DybWxUserInfo wxUserInfo);

    void onFailed(String error);
}
