/*
 * Holds the flags returned by server init. They are set once in the constructor, and the class has
 * no setters, so they cannot change afterwards.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 服务器初始化返回的配置
 */
public class DybInitBean {

    private boolean openVerifyCode;
    private boolean openFloatWindow;
    private boolean debugMode;
    private boolean openAuth;
    /**
     * 浮窗菜单配置，如 "1__1__1"（账号、客服、游戏）
     */
    private String floatWindowConfig;

    /**
     * Four booleans are passed in a row in field order; swapping two of them still compiles, so
     * callers must keep this exact order.
     */
    public DybInitBean(boolean openVerifyCode, boolean openFloatWindow, boolean debugMode, boolean openAuth, String floatWindowConfig) {
        this.openVerifyCode = openVerifyCode;
        this.openFloatWindow = openFloatWindow;
        this.debugMode = debugMode;
        this.openAuth = openAuth;
        this.floatWindowConfig = floatWindowConfig;
    }

    public boolean isOpenVerifyCode() {
        return openVerifyCode;
    }

    public boolean isOpenFloatWindow() {
        return openFloatWindow;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isOpenAuth() {
        return openAuth;
    }

    public String getFloatWindowConfig() {
        return floatWindowConfig;
    }
}
