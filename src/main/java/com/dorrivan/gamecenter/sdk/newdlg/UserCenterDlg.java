/*
 * Loads the user-center page in the shared web dialog and watches its navigation for one special
 * link. That link closes the dialog, logs out of the SDK and notifies the game's logout listener.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.listener.DybListenerManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;

/**
 * 用户中心页（悬浮窗账号菜单），页面里的切换账号入口登出游戏中心并通知游戏
 */
public class UserCenterDlg extends BaseDialogFragment {

    private static final String SWITCH_ACCOUNT_URL = "dyb://switch_account";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createWebView(inflater, container, "dyb_user_center_title", UserAction.userCenterUrl());
        WebView webView = find(view, "dyb_web_view");
        // Replaces the plain client that createWebView set. Every other link still loads in place.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!SWITCH_ACCOUNT_URL.equals(url)) {
                    return false;
                }
                LogUtil.i("用户中心切换账号");
                // Dismiss first, so the dialog is gone before the game reacts to the logout
                // callback.
                dismissAllowingStateLoss();
                DybSdkMatrix.logout();
                if (DybListenerManager.getInstance().getLogoutListener() != null) {
                    DybListenerManager.getInstance().getLogoutListener().onLogout();
                }
                return true;
            }
        });
        return view;
    }
}
