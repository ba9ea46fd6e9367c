/*
 * Process-wide slot for a single login listener. Setting a new one replaces the old, and
 * getLoginListener returns null until one is set.
 */
package com.dorrivan.gamecenter.sdk.manager;

import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;

/**
 * SDK 内部持有的登录监听，登录成功后由 SdkManager.onUserLoginSuccess 回调
 */
public class ListenerManager {

    private static ListenerManager instance;

    /**
     * Only the most recently set listener is kept.
     */
    private DybSdkLoginListener loginListener;

    public static ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    public DybSdkLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(DybSdkLoginListener loginListener) {
        this.loginListener = loginListener;
    }
}
