/*
 * Contract behind DybSdkMatrix's static entry points. Each public call there forwards to one of
 * these methods on a single DybSdkCenter instance. The activity-taking methods receive the
 * caller's activity directly, while logout, onLogout, wxLogin and onActivityResult get none.
 */
package com.dorrivan.gamecenter.sdk.listener;

import android.app.Activity;
import android.content.Intent;

import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;

/**
 * SDK 各功能入口，由 DybSdkCenter 实现
 */
public interface DybSdkCallbacks {

    void onInit(Activity activity, DybInitParams params, DybInitListener listener);

    void onLogin(Activity activity, DybSdkLoginListener listener);

    void onPay(Activity activity, DybPayInfo payInfo, DybSdkPayListener listener);

    void logout();

    void onExit(Activity activity, DybSdkExitListener listener);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSubmitRoleData(Activity activity, DybRoleBean roleBean, DybSubmitRoleListener listener);

    void onLogout(DybSdkLogoutListener listener);

    void wxLogin(DybWxAuthListener wxAuthListener);
}
