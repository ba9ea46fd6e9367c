/*
 * Routes the game's user calls (login, account switch, role data, exit, logout, forum, real-name,
 * WeChat auth check) to the DYBGWSDK channel singleton. In simulate mode, as reported by
 * DYBPayComponent, it answers several of those calls itself through SDKHelper and never starts the
 * channel. The two init methods share state. init() reads the channel params into mConfig, and
 * init(Activity) passes them on and keeps the activity. So init() must run first, or initSDK
 * receives a null config. mActivity is used later to show the float window.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;

import com.dorrivan.achive.RegisterRealNameDialog;
import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.sdk.DYBGWSDK;
import com.dorrivan.integrate.util.LogUtil;

/**
 * 用户组件：登录、切换账号、角色上报、退出、注销、论坛、实名等，交给本包渠道 DYBGWSDK（游戏中心）
 */
public class DYBUserComponent {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static DYBUserComponent instance;

    private SDKConfigData mConfig;

    /**
     * Set only by init(Activity) and null before that, which keeps setFloatVisible(true) from
     * showing anything.
     */
    private Activity mActivity;

    private DYBUserComponent() {
    }

    public static DYBUserComponent getInstance() {
        if (instance == null) {
            instance = new DYBUserComponent();
        }
        return instance;
    }

    /**
     * 读取渠道参数
     */
    public void init() {
        mConfig = SDKDYB.getInstance().getSDKParams();
    }

    /**
     * 权限与更新检查完成后启动渠道；模拟模式不启动渠道，初始化成功由SDKDYB回答
     */
    public void init(Activity activity) {
        mActivity = activity;
        if (DYBPayComponent.getInstance().isSimulate()) {
            LogUtil.i("DYBUserComponent simulate mode, channel not started");
            return;
        }
        LogUtil.i("DYBUserComponent init channel");
        DYBGWSDK.getInstance().initSDK(activity, mConfig);
    }

    /**
     * login, switchAccount and logout go straight to the channel even in simulate mode, where
     * init(Activity) returned before starting it.
     */
    public void login(Activity context, String exinfo) {
        DYBGWSDK.getInstance().login(context);
    }

    public void switchAccount(Activity context) {
        DYBGWSDK.getInstance().switchAccount(context);
    }

    /**
     * 模拟模式没有渠道：如渠道一样回答上报成功
     */
    public void setData(Activity context, SubmitExtraDataParams params) {
        if (DYBPayComponent.getInstance().isSimulate()) {
            SDKHelper.setDataSuccess(params);
            return;
        }
        DYBGWSDK.getInstance().setData(context, params);
    }

    /**
     * 模拟模式没有渠道的退出框：直接回答退出成功，由游戏退出
     */
    public void exit(Activity context) {
        if (DYBPayComponent.getInstance().isSimulate()) {
            SDKHelper.exitSuccess();
            return;
        }
        DYBGWSDK.getInstance().sdkExit(context);
    }

    public void logout(Activity context) {
        DYBGWSDK.getInstance().sdkLogout(context);
    }

    /**
     * 本渠道使用游戏中心账号体系，不是QQ渠道的登录
     */
    public boolean isLoginByQQ() {
        return false;
    }

    public boolean isSupportForum() {
        return DYBGWSDK.getInstance().isSupportForum();
    }

    public void openForum(Activity context) {
        DYBGWSDK.getInstance().openForum(context);
    }

    /**
     * 按当前用户的实名类型回答防沉迷：未登录为失败，成年(1)为已认证，其余交给游戏执行防沉迷
     */
    public void doAntiAddiction(Activity context) {
        // A user who is not logged in ends the flow with failure and exit, before the real-name
        // type is read.
        if (!UserManager.getInstance().isLogined()) {
            SDKHelper.onFailAndExit();
            return;
        }
        // Example: a user type of 1 reports verified, while 0 or any other value hands
        // anti-addiction to the game.
        if (UserAuthManage.getUserType(context) == 1) {
            SDKHelper.onVerifiedSucc();
        } else {
            SDKHelper.doAntiAddiction();
        }
    }

    /**
     * 显示或隐藏游戏中心的悬浮窗（登录后才显示）
     */
    public void setFloatVisible(boolean isVisible) {
        // Hiding needs no activity or login, so it is always forwarded; showing is skipped
        // silently when either is missing.
        if (isVisible) {
            if (mActivity != null && UserManager.getInstance().isLogined()) {
                FloatWindowManager.showFloatWindow(mActivity);
            }
        } else {
            FloatWindowManager.hideFloatWindow();
        }
    }

    public void getRealNameInfo(Activity context) {
        UserManager.getInstance().getRealNameInfo(context);
    }

    /**
     * 弹出实名认证框，提交后由 UserManager.registerRealName 回调游戏
     */
    public void registerRealName(Activity context) {
        new RegisterRealNameDialog(context).show();
    }

    /**
     * 本渠道的实名认证走融合服务器(antiIndulgence/verified)
     */
    public boolean isSupportRealName() {
        return true;
    }

    /**
     * 模拟模式没有渠道，也就没有登录的账号：回答未授权
     */
    public void checkWxAuth() {
        if (DYBPayComponent.getInstance().isSimulate()) {
            SDKHelper.checkWxAuthFailed();
            return;
        }
        DYBGWSDK.getInstance().checkWxAuth();
    }
}
