/*
 * One dialog with two panels, account login and username registration, plus a guest button.
 * showRegister keeps only one panel visible at a time. Login checks for empty fields locally
 * before calling the server, while registration hands the raw fields to
 * UserAction.onRegisterServer. On success, every path closes all SDK dialogs and reports the user
 * to SdkManager. Failures show a toast and leave the dialog open for another try.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;

/**
 * 账号登录 / 游客试玩 / 用户名注册
 */
public class UserSwitchLoginDlg extends BaseDialogFragment {

    /**
     * These view references are filled in onCreateView and read by the click handlers and
     * showRegister.
     */
    private View llLogin;
    private View llRegister;
    private EditText etAccount;
    private EditText etPwd;
    private EditText etRegAccount;
    private EditText etRegPwd;
    private EditText etRegPwdConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_user_switch_login"), container, false);
        llLogin = find(view, "dyb_ll_login");
        llRegister = find(view, "dyb_ll_register");
        etAccount = find(view, "dyb_et_account");
        etPwd = find(view, "dyb_et_pwd");
        etRegAccount = find(view, "dyb_et_reg_account");
        etRegPwd = find(view, "dyb_et_reg_pwd");
        etRegPwdConfirm = find(view, "dyb_et_reg_pwd_confirm");

        // 切换账号时带出上次登录的账号
        etAccount.setText(UserAccountUtil.getLoginAccount().getName());

        find(view, "dyb_btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        find(view, "dyb_btn_guest").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest play needs no input, and its result is handled the same way as a
                // registration.
                UserAction.onGuestRegisterServer(registerListener(getActivity()));
            }
        });
        find(view, "dyb_btn_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation password is passed along; this dialog does not compare the two
                // passwords itself.
                UserAction.onRegisterServer(getActivity(), text(etRegAccount), text(etRegPwd),
                        text(etRegPwdConfirm), registerListener(getActivity()));
            }
        });
        find(view, "dyb_tv_to_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister(true);
            }
        });
        find(view, "dyb_tv_to_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister(false);
            }
        });
        // The dialog starts on the login panel every time the view is built.
        showRegister(false);
        return view;
    }

    private void showRegister(boolean register) {
        llLogin.setVisibility(register ? View.GONE : View.VISIBLE);
        llRegister.setVisibility(register ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns trimmed text, so input made only of spaces counts as empty in the checks below.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void login() {
        final Activity activity = getActivity();
        String name = text(etAccount);
        String pwd = text(etPwd);
        // The name is checked before the password, so when both are empty only the account prompt
        // is shown.
        if (TextUtils.isEmpty(name)) {
            SdkUtil.toast(activity, ResourceUtil.getString("dyb_input_account"));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            SdkUtil.toast(activity, ResourceUtil.getString("dyb_input_pwd"));
            return;
        }
        UserAction.onLoginServer(name, pwd, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                // Uses the activity captured before the request, rather than calling getActivity
                // again inside the callback.
                FragmentManagerDlgUtils.dismissAll(activity.getFragmentManager());
                SdkManager.onUserLoginSuccess(activity, (UserInfo) obj, false);
            }

            @Override
            public void onFailed(Object obj) {
                String msg = SdkUtil.toMessage(activity, obj);
                LogUtil.e(msg);
                SdkUtil.toast(activity, msg);
            }
        });
    }

    /**
     * 游客注册与用户名注册成功后即登录
     */
    private static UserActionListener registerListener(final Activity activity) {
        // Static and built on each click around the activity passed in, so the listener holds no
        // reference to this fragment.
        return new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                FragmentManagerDlgUtils.dismissAll(activity.getFragmentManager());
                // Calls the two-argument onUserLoginSuccess, whereas login passes an extra false.
                SdkManager.onUserLoginSuccess(activity, (UserInfo) obj);
            }

            @Override
            public void onFailed(Object obj) {
                String msg = SdkUtil.toMessage(activity, obj);
                LogUtil.e(msg);
                SdkUtil.toast(activity, msg);
            }
        };
    }
}
