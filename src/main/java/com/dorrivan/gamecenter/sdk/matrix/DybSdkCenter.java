/*
 * Implements the SDK callback interface that a game calls for init, login, pay, exit, lifecycle
 * events, role submission, logout listening and Wx authorisation, and routes each call to managers
 * and utilities. Initialisation is chained: the service domain is optimised first, then the ad
 * domain, and only inside the second callback does init run the rest of setup, so server requests
 * and Wx/Qq registration wait for both hosts. Login, pay and exit share one static timestamp, so
 * any of them within three seconds of another is refused. Pay, role submission and Wx auth first
 * require DybLoginBean to report a logged-in user.
 */
package com.dorrivan.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorrivan.gamecenter.sdk.action.EnvelopesAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.envelopes.EnvManager;
import com.dorrivan.gamecenter.sdk.envelopes.bean.EnvelopesRoleBean;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybListenerManager;
import com.dorrivan.gamecenter.sdk.listener.DybSdkCallbacks;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLogoutListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.listener.DybWxAuthListener;
import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.gamecenter.sdk.manager.ListenerManager;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.newdlg.UserExitGameDlg;
import com.dorrivan.gamecenter.sdk.oauth.qq.DybQqApi;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxApi;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxUserInfo;
import com.dorrivan.gamecenter.sdk.utils.CheckLifeCycle;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.utils.ToutiaoUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;
import com.dorrivan.sdk.domain.DomainOptListener;
import com.dorrivan.sdk.domain.DomainOptimizeLib;

public class DybSdkCenter implements DybSdkCallbacks {

    /**
     * Minimum gap in milliseconds between throttled calls; e.g. a login at 10000 ms then a pay at
     * 12500 ms gives 2500 < 3000, so the pay is refused.
     */
    private static final long REQUEST_INTERVAL = 3000L;
    /**
     * Static, so it is shared by every instance and by onLogin, onPay and onExit alike; starting
     * at zero lets the first call pass, since the current time minus zero is far above the
     * interval.
     */
    private static long lastTime = 0;

    @Override
    public void onInit(final Activity activity, DybInitParams params, final DybInitListener listener) {
        if (activity == null){
            listener.onFailed("activity is null");
            return;
        }
        if (params == null){
            listener.onFailed("DybInitParams is null");
            return;
        }
        Log.i("DybSdk","--------初始化---------");
        SdkManager.initParams(activity, params);

        // 初始化资源id
        ResourceUtil.init(activity);

        SdkUtil.toastDebugLong(activity, ResourceUtil.getString("dyb_debug_mode"));

        // The base service host is read before optimisation; onOptDomain then replaces it with the
        // returned value through setDybUrl.
        String serviceUrl = HttpConstant.getInstance().getDybUrl();
        boolean printLog = DybCommonInfo.getCommonInfo().isPrintLog();
        // 服务域名优化
        DomainOptimizeLib domainOptimize = new DomainOptimizeLib(serviceUrl, 0, printLog);
        domainOptimize.request(activity, new DomainOptListener() {
            @Override
            public void onOptDomain(String ip) {
                HttpConstant.getInstance().setDybUrl(ip);
                String adUrl = HttpConstant.getInstance().getAdHost();
                // 广告域名优化
                DomainOptimizeLib domainOptimize = new DomainOptimizeLib(adUrl, 1);
                domainOptimize.request(activity, new DomainOptListener() {
                    @Override
                    public void onOptDomain(String ip) {
                        HttpConstant.getInstance().setAdUrl(ip);
                        // Reached only from the second onOptDomain, so the rest of setup and the
                        // listener's result both depend on the two optimisation callbacks firing.
                        init(activity, listener);
                    }
                });
            }
        });
    }

    /**
     * Runs the remaining setup once both hosts are resolved; only requestInit receives the
     * caller's listener, so it alone reports the init outcome, while the other requests take just
     * the activity.
     */
    private void init(Activity activity, DybInitListener listener){
        // 请求初始化
        SdkManager.requestInit(activity, listener);
        // 申请权限
        SdkManager.requestPermission(activity);
        // 全局ParseUtil初始化
        ParseUtil.init();
        // 全局SdkUtil初始化
        SdkUtil.init();
        // 初始化退出弹窗配置
        UserExitGameDlg.initConfInfo();
        // 用户账号操作工具类初始化
        UserAccountUtil.init(activity);
        // 请求服务器时间
        SdkManager.requestServerTime(activity);
        // 请求IP
        SdkManager.requestIp(activity);

        // 检查生命周期
        CheckLifeCycle.add(CheckLifeCycle.INIT);
		SdkUtil.checkTargetSdkVersion(activity);

        if (DybCommonInfo.getCommonInfo().isDebugFloatWindow()){
            SdkUtil.toast(activity, ResourceUtil.getString("dyb_using_test_url"));
        }

        // 微信SDK注册
        DybWxApi.getInstance().register(activity);

        // qq SDK登录管理注册
        DybQqApi.getInstance().register(activity);
    }

    @Override
    public void onLogin(final Activity activity, final DybSdkLoginListener listener) {
        LogUtil.i("--------登陆---------");
        // The throttle check comes before the null-activity check and updates lastTime first, so
        // even a call rejected for a null activity starts a new three-second window. A throttled
        // call only shows a toast and returns without calling the listener.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastTime < REQUEST_INTERVAL){
            SdkUtil.toast(activity, ResourceUtil.getString("operation_too_often"));
            return;
        }
        lastTime = nowTime;
        if (activity == null){
            listener.onFailed("activity is null");
            return;
        }

        // 添加监听
        ListenerManager.getInstance().setLoginListener(listener);

        // The listener is stored in ListenerManager before the login flow starts, so it is already
        // in place when that flow runs.
        SdkManager.login(activity);
    }

    @Override
    public void onPay(final Activity activity, DybPayInfo payInfo, final DybSdkPayListener listener) {
        LogUtil.i("--------支付---------");
        // The login gate comes before the throttle, so a not-logged-in pay does not touch
        // lastTime. The toast and message use DybSdkMatrix.getActivity rather than the passed
        // activity.
        if (!DybLoginBean.getInstance().isLogined()){
            int msgId = ResourceUtil.getString("dyb_login_at_first");
            SdkUtil.toast(DybSdkMatrix.getActivity(), msgId);
            listener.onFailed(DybSdkMatrix.getActivity().getString(msgId));
            return;
        }

        long nowTime = System.currentTimeMillis();
        // Unlike onLogin, a throttled pay also fails the listener with the same message.
        if (nowTime - lastTime < REQUEST_INTERVAL){
            SdkUtil.toast(activity, ResourceUtil.getString("operation_too_often"));
            listener.onFailed(activity.getString(ResourceUtil.getString("operation_too_often")));
            return;
        }
        lastTime = nowTime;

        // Creation time is Unix seconds cast to int, e.g. 1700000000123 ms becomes 1700000000.
        // Device, channel and sub-channel then come from DybCommonInfo and the name from the
        // current login account, overwriting whatever the caller set.
        payInfo.setOrderCreateTime((int)(System.currentTimeMillis()/1000));
        payInfo.setDeviceId(DybCommonInfo.getCommonInfo().getDeviceId());
        payInfo.setChannel(DybCommonInfo.getCommonInfo().getChannel());
        payInfo.setSubChannel(DybCommonInfo.getCommonInfo().getSubChannel());
        payInfo.setName(UserAccountUtil.getLoginAccount().getName());

        DybPayInstance.execute(activity, payInfo, listener);
    }

    @Override
    public void logout() {
        LogUtil.i("--------游戏登出---------");
        // 隐藏浮点
        EnvManager.getInstance().hideFloatWindow();
        FloatWindowManager.hideFloatWindow();

        // qq 登出
        DybQqApi.getInstance().logout(DybSdkMatrix.getActivity());
    }

    @Override
    public void onExit(final Activity activity, final DybSdkExitListener listener) {
        LogUtil.i("--------退出---------");
        // A throttled exit shows a toast only when activity is not null and returns without
        // calling the exit listener. Otherwise CheckLifeCycle.check runs before the dialog, which
        // receives the listener; activity is not otherwise used.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastTime < REQUEST_INTERVAL){
            if (activity != null) {
                SdkUtil.toast(activity, ResourceUtil.getString("operation_too_often"));
            }
            return;
        }
        lastTime = nowTime;

        CheckLifeCycle.check();

        // 弹窗
        UserExitGameDlg.showExitGameDlg(listener);
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.i("--------onResume--------");
        // RESUME is recorded before check runs, so the check sees this event; onPause follows the
        // same order with PAUSE.
        CheckLifeCycle.add(CheckLifeCycle.RESUME);
        CheckLifeCycle.check();

        // 头条上报
        ToutiaoUtil.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.i("--------onPause--------");
        CheckLifeCycle.add(CheckLifeCycle.PAUSE);
        CheckLifeCycle.check();

        // 头条上报
        ToutiaoUtil.onPause(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // qq 回调
        DybQqApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSubmitRoleData(final Activity activity, DybRoleBean roleBean, final DybSubmitRoleListener listener) {
        LogUtil.i("--------上报角色信息---------");
        // Same login gate as onPay. Role fields are copied into the EnvelopesRoleBean singleton
        // before submission, so envelope code sees the latest role even when submitRole fails.
        if (!DybLoginBean.getInstance().isLogined()){
            int msgId = ResourceUtil.getString("dyb_login_at_first");
            SdkUtil.toast(DybSdkMatrix.getActivity(), msgId);
            listener.onFailed(DybSdkMatrix.getActivity().getString(msgId));
            return;
        }
        // EnvelopesRoleBean赋值
        EnvelopesRoleBean envelopesRoleBean = EnvelopesRoleBean.getInstance();
        envelopesRoleBean.setRoleName(roleBean.getRoleName());
        envelopesRoleBean.setRoleLevel(roleBean.getRoleLevel());
        envelopesRoleBean.setServerName(roleBean.getServerName());
        envelopesRoleBean.setServerId(roleBean.getServerId());
        envelopesRoleBean.setRoleId(roleBean.getRoleId());

        SdkManager.submitRole(activity, roleBean, listener);

        // Only ENTER_GAME and CREATE_ROLE submissions fetch envelope data; any other type,
        // including null, skips it. On success the envelope float window is shown on the caller's
        // activity; on failure the message is logged and shown as a debug toast, and the submit
        // listener is not involved.
        if (TextUtils.equals(roleBean.getSubmitType(), "ENTER_GAME") ||
                TextUtils.equals(roleBean.getSubmitType(), "CREATE_ROLE")){
            // 进入游戏或者新建角色时拉取红包数据
            EnvelopesAction.checkEnvelopes(new UserActionListener() {
                @Override
                public void onSuccess(Object obj) {
                    // 显示浮点
                    EnvManager.getInstance().showFloatWindow(activity);
                }

                @Override
                public void onFailed(Object obj) {
                    LogUtil.e((String) obj);
                    SdkUtil.toastDebug(DybSdkMatrix.getActivity(), (String) obj);
                }
            });
        }
    }

    @Override
    public void onLogout(DybSdkLogoutListener listener) {
        LogUtil.i("--------登出事件监听---------");
        // 响应游戏方注册的登出监听
        DybListenerManager.getInstance().setLogoutListener(listener);
    }

    @Override
    public void wxLogin(final DybWxAuthListener wxAuthListener) {
        LogUtil.i("-------- 微信授权 ---------");
        if (wxAuthListener == null){
            LogUtil.e("wxAuthListener is null");
            SdkUtil.toast(DybSdkMatrix.getActivity(), "wxAuthListener is null");
            return;
        }
        // 响应游戏方注册的微信授权
        DybListenerManager.getInstance().setWxAuthListener(wxAuthListener);

        // 判断是否已登录
        if (!DybLoginBean.getInstance().isLogined()){
            int msgId = ResourceUtil.getString("dyb_login_at_first");
            SdkUtil.toast(DybSdkMatrix.getActivity(), msgId);
            wxAuthListener.onFailed(DybSdkMatrix.getActivity().getString(msgId));
            return;
        }

        // 根据用户信息验权
        EnvelopesAction.checkWxAuth(new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                // 已验权，返回用户信息
                wxAuthListener.onSuccess((DybWxUserInfo) obj);
            }

            @Override
            public void onFailed(Object obj) {
                // 未验权，去授权
                DybWxApi.getInstance().login(DybWxApi.STATE_GAME);
            }
        });
    }
}
