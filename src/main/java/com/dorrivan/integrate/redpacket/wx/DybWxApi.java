/*
 * Wraps the WeChat open SDK as a lazily created singleton that shares one IWXAPI and app id across
 * all its methods. register reads the wxAppId setting, creates and registers the api, and attaches
 * a single refresh receiver. Login requests carry a state string, either STATE_SDK or one the game
 * supplies. sendCode takes the returned code and that state, exchanges the code through
 * HttpActions.oauth, and only for STATE_SDK writes the nickname, avatar and bind flag into the
 * EnvelopesRoleBean config and refreshes the personal-center view. register must succeed before
 * handleIntent or any login.
 */
package com.dorrivan.integrate.redpacket.wx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxUserInfo;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.redpacket.RedPacketManage;
import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.common.HttpActions;
import com.dorrivan.integrate.redpacket.common.RedPacketUtils;
import com.dorrivan.integrate.util.LogUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 包装微信支持
 */
public class DybWxApi {

    private static DybWxApi instance;
    // 微信授权session，用于区分是SDK授权，还是游戏授权
    public static final String STATE_SDK = "dyb_wx_sdk_state";// SDK授权
    public static final String STATE_GAME = "dyb_wx_game_state";// 游戏授权


    /**
     * Stays null until register runs with a non-empty app id; handleIntent and wxLogin call it
     * without a null check.
     */
    private IWXAPI api;
    /**
     * Starts empty, so wxLogin and sendCode refuse to act until register has loaded a non-empty
     * value.
     */
    private String wxAppId = "";
    private BroadcastReceiver refreshReceiver;

    private DybWxApi() {
    }

    public static DybWxApi getInstance() {
        if (instance == null) {
            instance = new DybWxApi();
        }
        return instance;
    }

    public void register(final Activity context) {
        // Re-read on every call; if the setting is empty, the method returns with wxAppId now
        // empty, so later logins are refused even if an earlier api exists.
        wxAppId = SDKDYB.getInstance().getSDKParams().getValue("wxAppId");
        LogUtil.d("微信AppId=" + wxAppId);
        if (TextUtils.isEmpty(wxAppId)) {
            LogUtil.e("wxAppId is empty");
            return;
        }
        LogUtil.i("注册微信APPID");
        // Each call builds a new IWXAPI for the given activity; the receiver below reads the api
        // and wxAppId fields only when it fires, so it uses the pair from the latest register.
        api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);

        // Each refresh broadcast registers the same app id again on the existing api. One
        // receiver, on the application context, serves every later register call.
        if (refreshReceiver != null) {
            return;
        }
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 当后台微信客户端重启时，需要重新注册appId
                api.registerApp(wxAppId);
            }
        };
        // Registered on the application context rather than the activity passed in, so it is not
        // tied to that activity.
        context.getApplicationContext().registerReceiver(refreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * 处理微信分享完成、授权完成回调
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Passes a callback intent to the SDK, which dispatches it to handler; api must already
        // have been created by register.
        api.handleIntent(intent, handler);
    }

    /**
     * sdk 登录
     */
    public void login() {
        wxLogin(STATE_SDK);
    }

    /**
     * 游戏授权
     */
    public void login(String state) {
        wxLogin(state);
    }

    /**
     * Both login overloads end here; the state travels with the request so sendCode can tell which
     * flow the answer belongs to, e.g. login() sends STATE_SDK.
     */
    private void wxLogin(String state) {
        LogUtil.d("wxLogin,state=" + state);
        if (TextUtils.isEmpty(wxAppId)) {
            LogUtil.e("wxAppId is empty");
            RedPacketUtils.toast(SDKDYB.getInstance().getContext(), "请配置微信APP_ID");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    /**
     * Exchanges the authorization code with the provider name "wechat"; state must be the value
     * sent in wxLogin, because it alone picks the branch taken on success.
     */
    public void sendCode(final String code, final String state) {
        if (TextUtils.isEmpty(wxAppId)) {
            LogUtil.e("wxAppId is empty");
            return;
        }
        // Logs only whether a code was present, never its value.
        LogUtil.i("微信code=" + (TextUtils.isEmpty(code) ? "" : "***"));
        HttpActions.oauth(code, "wechat", new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.i("微信授权成功");
                // 解析json，判断是SDK授权，还是游戏授权
                DybWxUserInfo wxUserInfo = new Gson().fromJson(msg, DybWxUserInfo.class);
                // Only STATE_SDK updates local data and the view; STATE_GAME just logs, and any
                // other state does nothing after parsing.
                if (TextUtils.equals(STATE_SDK, state)) {
                    LogUtil.i("SDK授权");
                    refreshData(wxUserInfo);
                    RedPacketManage.getInstance().getFloatWindowView().
                            getPopupView().getPersonCenterView().showWxInfo();
                } else if (TextUtils.equals(STATE_GAME, state)) {
                    LogUtil.i("游戏授权");
                }
            }

            @Override
            public void onFailed(String err) {
                // Failures are both shown as a toast and logged with the server's error text.
                String failedMsg = "微信授权失败：" + err;
                RedPacketUtils.toast(SDKDYB.getInstance().getContext(), failedMsg);
                LogUtil.e(failedMsg);
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData(DybWxUserInfo wxUserInfo) {
        // Writes into the shared EnvelopesRoleBean config, and the bind flag is set to 1 last.
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setHead_image(wxUserInfo.getHeadImgUrl());
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setNick_name(wxUserInfo.getNickname());
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setIs_wechat_bind(1);
    }
}
