/*
 * Offers three login routes. The WeChat and QQ buttons only start the third-party flow and leave
 * this dialog open, because their results arrive elsewhere. The account button replaces every SDK
 * dialog with UserSwitchLoginDlg.
 */
package com.dorrivan.gamecenter.sdk.oauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivan.gamecenter.sdk.newdlg.BaseDialogFragment;
import com.dorrivan.gamecenter.sdk.newdlg.UserSwitchLoginDlg;
import com.dorrivan.gamecenter.sdk.oauth.qq.DybQqApi;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxApi;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

/**
 * 第三方登录：微信、QQ、账号
 */
public class OauthLoginDlg extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_oauth_login"), container, false);
        // STATE_LOGIN makes DybWxApi.onAuthResp treat the reply as an account login rather than a
        // game authorization.
        find(view, "dyb_btn_wx_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结果由WXEntryActivity转交DybWxApi.onAuthResp
                DybWxApi.getInstance().login(DybWxApi.STATE_LOGIN);
            }
        });
        find(view, "dyb_btn_qq_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结果由BaseUiListener处理
                DybQqApi.getInstance().login(getActivity());
            }
        });
        find(view, "dyb_btn_account_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Dismisses all SDK dialogs, this one included, before showing the account dialog,
                // so the account dialog takes this one's place.
                FragmentManagerDlgUtils.dismissAll(activity.getFragmentManager());
                FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), new UserSwitchLoginDlg(), "userSwitchLoginDlg");
            }
        });
        return view;
    }
}
