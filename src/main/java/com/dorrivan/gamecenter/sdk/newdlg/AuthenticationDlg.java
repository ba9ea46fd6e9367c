/*
 * Shows a non-cancelable web dialog whose page address comes from UserAction.authUser, built from
 * the stored user name and password.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivan.gamecenter.sdk.action.UserAction;

/**
 * 实名认证页
 */
public class AuthenticationDlg extends BaseDialogFragment {

    private String mUserName;
    private String mPwd;

    /**
     * Both setters must run before the dialog is shown, because the credentials are read only in
     * onCreateView.
     */
    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setPwd(String pwd) {
        mPwd = pwd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createWebView(inflater, container, "dyb_authentication_title", UserAction.authUser(mUserName, mPwd));
    }
}
