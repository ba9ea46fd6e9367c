/*
 * Static facade that the game calls. Most entry points record the activity they were given, then
 * forward to a single DybSdkCenter through the DybSdkCallbacks interface. The recorded activity is
 * read elsewhere; HttpConstant, for instance, uses it to read host addresses from the manifest.
 * logout also clears the shared login flag after forwarding.
 */
package com.dorrivan.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Intent;

import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkCallbacks;
import com.dorrivan.gamecenter.sdk.listener.DybSdkCustomerServiceListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLogoutListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.listener.DybWxAuthListener;

/**
 * 游戏中心 SDK 对外接口
 */
public class DybSdkMatrix {

    /**
     * Created once when the class loads; every call shares this one instance.
     */
    private static final DybSdkCallbacks sdkCenter = new DybSdkCenter();

    /**
     * Holds the last non-null activity passed in, and keeps it after that activity finishes until
     * a later call replaces it.
     */
    private static Activity mActivity;
    private static DybSdkCustomerServiceListener customerServiceListener;

    /**
     * 游戏所在的 activity（最近一次调用 SDK 时传入）
     */
    public static Activity getActivity() {
        return mActivity;
    }

    private static void setActivity(Activity activity) {
        // Null is ignored so that a call without an activity does not erase the one recorded
        // earlier.
        if (activity != null) {
            mActivity = activity;
        }
    }

    public static void init(Activity activity, DybInitParams params, DybInitListener listener) {
        setActivity(activity);
        sdkCenter.onInit(activity, params, listener);
    }

    public static void executeLogin(Activity activity, DybSdkLoginListener listener) {
        setActivity(activity);
        sdkCenter.onLogin(activity, listener);
    }

    public static void executePay(Activity activity, DybPayInfo payInfo, DybSdkPayListener listener) {
        setActivity(activity);
        sdkCenter.onPay(activity, payInfo, listener);
    }

    public static void submitData(Activity activity, DybRoleBean roleBean, DybSubmitRoleListener listener) {
        setActivity(activity);
        sdkCenter.onSubmitRoleData(activity, roleBean, listener);
    }

    public static void executeExit(Activity activity, DybSdkExitListener listener) {
        setActivity(activity);
        sdkCenter.onExit(activity, listener);
    }

    /**
     * 游戏主动登出：隐藏浮窗并清除登录状态
     */
    public static void logout() {
        sdkCenter.logout();
        // Runs after the center's logout, so code that checks DybLoginBean during that call still
        // sees the previous value.
        DybLoginBean.getInstance().setLogined(false);
    }

    /**
     * 注册登出监听
     */
    public static void onLogout(DybSdkLogoutListener listener) {
        sdkCenter.onLogout(listener);
    }

    public static void wxAuth(DybWxAuthListener listener) {
        sdkCenter.wxLogin(listener);
    }

    public static void onResume(Activity activity) {
        setActivity(activity);
        sdkCenter.onResume(activity);
    }

    public static void onPause(Activity activity) {
        // onPause, onActivityResult, logout and the listener methods do not record an activity.
        sdkCenter.onPause(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkCenter.onActivityResult(requestCode, resultCode, data);
    }

    public static DybSdkCustomerServiceListener getCustomerServiceListener() {
        return customerServiceListener;
    }

    public static void setCustomerServiceListener(DybSdkCustomerServiceListener listener) {
        // Replaces any earlier listener; null until set.
        customerServiceListener = listener;
    }
}
