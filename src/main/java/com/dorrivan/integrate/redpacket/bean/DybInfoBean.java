/*
 * Process-wide holder of the current user for the red packet code. The login flag is stored
 * separately from the login result. setResult(null) marks the user logged out, while setLogined
 * changes the flag without touching the result or the role. RedPacketManage checks only the flag.
 */
package com.dorrivan.integrate.redpacket.bean;

import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;

/**
 * 红包模块使用的当前用户信息：最近一次提交的角色、登录结果和登录状态
 */
public class DybInfoBean {
    private static DybInfoBean instance;

    private SubmitExtraDataParams roleParams;
    private LoginResult result;
    private boolean logined;

    private DybInfoBean() {
    }

    public static DybInfoBean getInstance() {
        if (instance == null) {
            instance = new DybInfoBean();
        }
        return instance;
    }

    public SubmitExtraDataParams getRoleParams() {
        return roleParams;
    }

    public void setRoleParams(SubmitExtraDataParams roleParams) {
        this.roleParams = roleParams;
    }

    public LoginResult getResult() {
        return result;
    }

    /**
     * 登录成功时设置，同时标记为已登录
     */
    public void setResult(LoginResult result) {
        this.result = result;
        // A null result, as on logout, clears the flag as well.
        this.logined = result != null;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
