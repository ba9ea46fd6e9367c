/*
 * Holds one game callback per SDK event in plain fields, each with a getter and setter, so the
 * code that registers callbacks and the code that fires them share one instance instead of passing
 * listeners around. Every field is null until its setter runs, a second set replaces the first,
 * and setting null clears it. Nothing here is synchronized, so a callback set on one thread and
 * read on another depends on the callers' own ordering. submitDataCallBack is never assigned in
 * this class, so its getter always returns null.
 */
package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;

/**
 * 运行期回调管理器：每类游戏回调一个持有者，SDKDYB设置，SDKHelper读取
 */
public class SDKListenerManager {

    /** 初始化 */
    private GameInitCallBack initCallBack;
    /** 登录、切换账号 */
    private GameLoginCallBack loginCallBack;
    /** 注销 */
    private GameLogoutCallback logoutCallback;
    /** 切换账号监听 */
    private SDKSwitchCallBack switchCallBack;
    /** 角色数据上报 */
    private GameSetDataBack setDataBack;
    /** 退出 */
    private GameExitCallBack exitCallBack;
    /** 支付 */
    private GamePayCallBack payCallBack;
    /** 防沉迷 */
    private GameAntiAddictionCallBack antiAddictionCallBack;
    /** 分享 */
    private GameShareCallBack shareCallBack;
    /** 好评 */
    private GamePariseCallBack pariseCallBack;
    /** 邀请 */
    private GameInviteCallBack inviteCallBack;
    /** 实名认证 */
    private GameRealNameCallBack realNameCallback;
    /** 实名信息 */
    private GameRealNameInfoCallBack realNameInfoCallback;
    /** 微信授权检查 */
    private GameCheckWxAuthCallBack checkWxAuthListener;
    /** 进入游戏数据提交（本渠道无设置入口） */
    private GameSubmitDataCallBack submitDataCallBack;

    /**
     * Returns null if no init callback has been registered yet, so callers must check before
     * invoking it.
     */
    public GameInitCallBack getInitCallBack() {
        return initCallBack;
    }

    public void setInitCallBack(GameInitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    /**
     * The same callback is read for both login and account-switch results, so replacing it changes
     * where both are delivered.
     */
    public GameLoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(GameLoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public GameLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(GameLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /**
     * Stored apart from the login callback, so a switch listener and a login callback can both be
     * registered independently.
     */
    public SDKSwitchCallBack getSwitchCallBack() {
        return switchCallBack;
    }

    public void setSwitchCallBack(SDKSwitchCallBack switchCallBack) {
        this.switchCallBack = switchCallBack;
    }

    public GameSetDataBack getSetDataBack() {
        return setDataBack;
    }

    public void setSetDataBack(GameSetDataBack setDataBack) {
        this.setDataBack = setDataBack;
    }

    public GameExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public void setExitCallBack(GameExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    /**
     * Returns null until one is registered, and a new set replaces it for every later read through
     * this getter.
     */
    public GamePayCallBack getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(GamePayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    /**
     * Returns whatever was last set, including null, with no default callback.
     */
    public GameAntiAddictionCallBack getAntiAddictionCallBack() {
        return antiAddictionCallBack;
    }

    public void setAntiAddictionCallBack(GameAntiAddictionCallBack antiAddictionCallBack) {
        this.antiAddictionCallBack = antiAddictionCallBack;
    }

    public GameShareCallBack getShareCallBack() {
        return shareCallBack;
    }

    public void setShareCallBack(GameShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    public GamePariseCallBack getPariseCallBack() {
        return pariseCallBack;
    }

    public void setPariseCallBack(GamePariseCallBack pariseCallBack) {
        this.pariseCallBack = pariseCallBack;
    }

    public GameInviteCallBack getInviteCallBack() {
        return inviteCallBack;
    }

    public void setInviteCallBack(GameInviteCallBack inviteCallBack) {
        this.inviteCallBack = inviteCallBack;
    }

    /**
     * Real-name result and real-name info use separate holders, so registering one leaves the
     * other null.
     */
    public GameRealNameCallBack getRealNameCallback() {
        return realNameCallback;
    }

    public void setRealNameCallback(GameRealNameCallBack realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    public GameRealNameInfoCallBack getRealNameInfoCallback() {
        return realNameInfoCallback;
    }

    public void setRealNameInfoCallback(GameRealNameInfoCallBack realNameInfoCallback) {
        this.realNameInfoCallback = realNameInfoCallback;
    }

    /**
     * Named as a listener but stored like the others; it is null until the WeChat auth check
     * callback is registered.
     */
    public GameCheckWxAuthCallBack getCheckWxAuthListener() {
        return checkWxAuthListener;
    }

    public void setCheckWxAuthListener(GameCheckWxAuthCallBack checkWxAuthListener) {
        this.checkWxAuthListener = checkWxAuthListener;
    }

    public GameSubmitDataCallBack getSubmitDataCallBack() {
        return submitDataCallBack;
    }
}
