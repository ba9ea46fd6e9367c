/*
 * Holds one process-wide logged-in flag, created lazily by getInstance; the flag is false until
 * setLogined is called.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 登录状态
 */
public class DybLoginBean {

    private static DybLoginBean instance;

    private boolean logined;

    public static DybLoginBean getInstance() {
        if (instance == null) {
            instance = new DybLoginBean();
        }
        return instance;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
