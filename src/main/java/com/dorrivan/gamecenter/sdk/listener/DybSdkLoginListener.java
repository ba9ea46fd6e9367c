/*
 * Login result callback: on success a numeric user id, a token and a first-login flag; on failure
 * an error message.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 登录回调
 */
public interface DybSdkLoginListener {

    /**
     * @param userId       用户id
     * @param userToken    登录token
     * @param isFirstLogin 是否为注册后首次登录
     */
    void onSuccess(long userId, String userToken, boolean isFirstLogin);

    void onFailed(String error);
}
