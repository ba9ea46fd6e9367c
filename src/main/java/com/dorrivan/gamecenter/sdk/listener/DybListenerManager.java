/*
 * Process-wide holder for the game's logout and authorization listeners. Each setter replaces the
 * previous listener, and each getter returns null until one is set, so callers check before
 * invoking.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 游戏方注册的监听：登出与微信授权（微信授权结果回调）
 */
public class DybListenerManager {

    private static DybListenerManager instance;

    /**
     * Only one listener of each kind is kept at a time.
     */
    private DybSdkLogoutListener logoutListener;
    private DybWxAuthListener wxAuthListener;

    public static DybListenerManager getInstance() {
        if (instance == null) {
            instance = new DybListenerManager();
        }
        return instance;
    }

    public DybSdkLogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(DybSdkLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public DybWxAuthListener getWxAuthListener() {
        return wxAuthListener;
    }

    public void setWxAuthListener(DybWxAuthListener wxAuthListener) {
        this.wxAuthListener = wxAuthListener;
    }
}
