/*
 * No-argument callback telling the game that the SDK-side account logged out.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 登出回调（用户在SDK界面内登出或切换账号时通知游戏）
 */
public interface DybSdkLogoutListener {

    void onLogout();
}
