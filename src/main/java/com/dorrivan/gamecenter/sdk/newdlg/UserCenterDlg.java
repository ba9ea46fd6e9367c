package com.dorrivan.gamecenter.sdk.newdlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivan.gamecenter.sdk.action.UserAction;

/**
 * 用户中心页（悬浮窗账号菜单）
 */
public class UserCenterDlg extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createWebView(inflater, container, "dyb_user_center_title", UserAction.userCenterUrl());
    }
}
