/*
 * Runs Alipay authorization for the withdrawal account and passes the resulting auth_code to
 * HttpActions.oauth. login checks the configured app id on the calling thread, then runs the
 * blocking AuthTask on a new thread. bind's callbacks run on the HTTP callback thread. On success
 * they copy the returned user info into the shared EnvConfigBean and ask the open panel's person
 * page to redraw. The singleton holds no state of its own.
 */
package com.dorrivan.integrate.redpacket.wx;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxUserInfo;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.redpacket.RedPacketManage;
import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.common.HttpActions;
import com.dorrivan.integrate.redpacket.common.RedPacketUtils;
import com.dorrivan.integrate.util.LogUtil;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 支付宝授权绑定（红包兑换账号）：取得 auth_code 后交给服务器绑定，与微信授权的流程相同
 */
public class DybAlipayApi {
    /**
     * Created lazily without locking.
     */
    private static DybAlipayApi instance;

    private DybAlipayApi() {
    }

    public static DybAlipayApi getInstance() {
        if (instance == null) {
            instance = new DybAlipayApi();
        }
        return instance;
    }

    public void login() {
        final Activity activity = SDKDYB.getInstance().getContext();
        // Requires the role config and its oauth config to be set already, since both are
        // dereferenced here.
        String appId = EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig().getApp_id();
        if (TextUtils.isEmpty(appId)) {
            LogUtil.e("alipay app_id is empty");
            RedPacketUtils.toast(activity, "请配置支付宝APP_ID");
            return;
        }
        // target_id is the current time in milliseconds, so it changes from call to call.
        final String authInfo = "apiname=com.alipay.account.auth&app_id=" + appId
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN"
                + "&scope=kuaijie&target_id=" + System.currentTimeMillis();
        // 授权调用会阻塞，不能在主线程执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
                String authCode = getValue(result.get("result"), "auth_code");
                // Only resultStatus "9000" together with a non-empty auth_code goes on to binding.
                // Any other outcome reports memo.
                if (TextUtils.equals(result.get("resultStatus"), "9000") && !TextUtils.isEmpty(authCode)) {
                    bind(authCode);
                } else {
                    // Shown from the worker thread, which RedPacketUtils.toast allows.
                    String failedMsg = "支付宝授权失败：" + result.get("memo");
                    LogUtil.e(failedMsg);
                    RedPacketUtils.toast(activity, failedMsg);
                }
            }
        }).start();
    }

    private void bind(String authCode) {
        HttpActions.oauth(authCode, "alipay", new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.i("支付宝授权成功");
                // Maps the data object text onto DybWxUserInfo, which supplies the head image and
                // nickname copied below.
                DybWxUserInfo userInfo = new Gson().fromJson(msg, DybWxUserInfo.class);
                EnvelopesRoleBean.getInstance().getEnvConfigBean().setHead_image(userInfo.getHeadImgUrl());
                EnvelopesRoleBean.getInstance().getEnvConfigBean().setNick_name(userInfo.getNickname());
                EnvelopesRoleBean.getInstance().getEnvConfigBean().setIs_wechat_bind(1);
                // Reaches the newest panel through the float window, so that panel must have been
                // opened. The call runs on the HTTP callback thread.
                RedPacketManage.getInstance().getFloatWindowView().
                        getPopupView().getPersonCenterView().showWxInfo();
            }

            @Override
            public void onFailed(String err) {
                String failedMsg = "支付宝授权失败：" + err;
                RedPacketUtils.toast(SDKDYB.getInstance().getContext(), failedMsg);
                LogUtil.e(failedMsg);
            }
        });
    }

    /**
     * 从 "k=v&k=v" 中取 key 的值，没有时返回 null
     */
    private static String getValue(String result, String key) {
        // Example: "a=1&auth_code=xyz&b=2" with key auth_code gives "xyz". Matching on "key="
        // keeps auth_code from matching auth_code_x. A value that itself contains & is cut at that
        // &.
        if (result == null) {
            return null;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }
}
