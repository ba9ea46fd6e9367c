/*
 * Wraps one Tencent instance for QQ login. register must run first with a non-empty QQ app id.
 * Until then, login shows a toast and the token, logout and result methods do nothing. Results
 * from both the login call and onActivityResult go to the same BaseUiListener.
 */
package com.dorrivan.gamecenter.sdk.oauth.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.tencent.tauth.Tencent;

/**
 * 游戏中心的QQ登录
 */
public class DybQqApi {

    private static DybQqApi instance;

    private Tencent mTencent;
    private final BaseUiListener mListener = new BaseUiListener();

    private DybQqApi() {
    }

    /**
     * Created lazily on the first call and reused after that.
     */
    public static DybQqApi getInstance() {
        if (instance == null) {
            instance = new DybQqApi();
        }
        return instance;
    }

    public void register(Activity activity) {
        String qqAppId = DybCommonInfo.getCommonInfo().getQqAppId();
        if (TextUtils.isEmpty(qqAppId)) {
            LogUtil.e("qqAppId is empty");
            return;
        }
        mTencent = Tencent.createInstance(qqAppId, activity.getApplicationContext());
    }

    /**
     * QQ登录，结果由BaseUiListener处理
     */
    public void login(Activity activity) {
        if (mTencent == null) {
            SdkUtil.toast(activity, ResourceUtil.getString("dyb_qq_app_id_empty"));
            return;
        }
        // Requests the all scope; the outcome is delivered to mListener.
        mTencent.login(activity, "all", mListener);
    }

    public void saveTokens(String accessToken, String expires, String openId) {
        if (mTencent == null) {
            return;
        }
        mTencent.setAccessToken(accessToken, expires);
        mTencent.setOpenId(openId);
    }

    public void logout(Context context) {
        if (mTencent != null) {
            mTencent.logout(context);
        }
    }

    /**
     * Hands the activity result to Tencent so the login outcome reaches mListener. It has no
     * effect before register.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }
}
