/*
 * Runs WeChat authorization for two purposes, told apart by the request state: signing in to the
 * game center and authorizing the game. register creates the IWXAPI from the configured app id,
 * and login sends the auth request. onAuthResp handles the reply, ignores states it does not know,
 * and passes the code to either the account login or EnvelopesAction. Every failure is toasted,
 * but only game-authorization failures reach the game's listener.
 */
package com.dorrivan.gamecenter.sdk.oauth.wx;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.action.EnvelopesAction;
import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybListenerManager;
import com.dorrivan.gamecenter.sdk.listener.DybWxAuthListener;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 游戏中心的微信登录与游戏微信授权
 */
public class DybWxApi {

    // 微信授权state，用于区分是账号登录，还是游戏授权
    public static final String STATE_LOGIN = "dyb_wx_login_state";
    /**
     * Pairs with STATE_LOGIN. A reply carrying any other state is not handled here.
     */
    public static final String STATE_GAME = "dyb_wx_game_state";

    private static DybWxApi instance;

    /**
     * Null until register finds a non-empty app id. While it is null, login reports an error.
     */
    private IWXAPI api;

    private DybWxApi() {
    }

    public static DybWxApi getInstance() {
        if (instance == null) {
            instance = new DybWxApi();
        }
        return instance;
    }

    public void register(Activity activity) {
        String wxAppId = DybCommonInfo.getCommonInfo().getWxAppId();
        if (TextUtils.isEmpty(wxAppId)) {
            LogUtil.e("wxAppId is empty");
            return;
        }
        LogUtil.i("注册微信APPID");
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), wxAppId, true);
        api.registerApp(wxAppId);
    }

    /**
     * 发起微信授权
     *
     * @param state STATE_LOGIN 账号登录，STATE_GAME 游戏授权
     */
    public void login(String state) {
        LogUtil.i("wxLogin,state=" + state);
        // Without register, the failure still goes through onAuthFailed, so a game authorization
        // still gets its onFailed callback.
        if (api == null) {
            onAuthFailed(state, DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_wx_app_id_empty")));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state travels with the request and comes back in the reply, which is how onAuthResp
        // picks its branch.
        req.state = state;
        // When sendReq returns false, the failure is reported as WeChat not being installed.
        if (!api.sendReq(req)) {
            onAuthFailed(state, DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_wx_not_installed")));
        }
    }

    /**
     * 微信授权结果，由应用的WXEntryActivity转交
     *
     * @return state属于游戏中心时返回true
     */
    public boolean onAuthResp(SendAuth.Resp resp) {
        final String state = resp.state;
        // Returning false lets the caller handle replies that carry any other state.
        if (!TextUtils.equals(STATE_LOGIN, state) && !TextUtils.equals(STATE_GAME, state)) {
            return false;
        }
        // Any non-OK code, including the user cancelling, is reported as an auth failure. It still
        // returns true, because the reply belonged to this class.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            LogUtil.e("微信授权失败 errCode=" + resp.errCode);
            onAuthFailed(state, DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_wx_auth_failed")));
            return true;
        }
        if (TextUtils.equals(STATE_LOGIN, state)) {
            UserAction.wxOauthLogin(resp.code, new UserActionListener() {
                @Override
                public void onSuccess(Object obj) {
                    // Calls DataUtil.saveRegisterNum and reports the login, and only then closes
                    // the SDK dialogs. The other login paths dismiss first.
                    DataUtil.saveRegisterNum(DybSdkMatrix.getActivity());
                    SdkManager.onUserLoginSuccess(DybSdkMatrix.getActivity(), (UserInfo) obj);
                    FragmentManagerDlgUtils.dismissAll(DybSdkMatrix.getActivity().getFragmentManager());
                }

                @Override
                public void onFailed(Object obj) {
                    onAuthFailed(state, SdkUtil.toMessage(DybSdkMatrix.getActivity(), obj));
                }
            });
        } else {
            // For game authorization, the code goes to EnvelopesAction. The result, cast to
            // DybWxUserInfo, goes to the game's listener if one is set.
            EnvelopesAction.wxAuth(resp.code, new UserActionListener() {
                @Override
                public void onSuccess(Object obj) {
                    DybWxAuthListener listener = DybListenerManager.getInstance().getWxAuthListener();
                    if (listener != null) {
                        listener.onSuccess((DybWxUserInfo) obj);
                    }
                }

                @Override
                public void onFailed(Object obj) {
                    onAuthFailed(state, SdkUtil.toMessage(DybSdkMatrix.getActivity(), obj));
                }
            });
        }
        // True means the reply was taken here. The server outcome arrives later through the
        // callbacks above.
        return true;
    }

    private void onAuthFailed(String state, String msg) {
        LogUtil.e(msg);
        SdkUtil.toast(DybSdkMatrix.getActivity(), msg);
        // Login failures only show a toast. The game is told of failures only for STATE_GAME,
        // through its wx auth listener.
        if (TextUtils.equals(STATE_GAME, state)) {
            DybWxAuthListener listener = DybListenerManager.getInstance().getWxAuthListener();
            if (listener != null) {
                listener.onFailed(msg);
            }
        }
    }
}
