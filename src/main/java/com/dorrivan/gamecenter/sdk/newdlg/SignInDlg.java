/*
 * Shows the saved account and signs it in automatically after a two-second delay, unless the
 * player switches account first. The delayed Runnable runs on the main-thread handler.
 * switchAccount and onDestroyView remove it, so it never fires after the player has taken another
 * path. A failed login shows the error and sends the player to the manual login dialog.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * 用保存的账号自动登录，登录前可切换账号
 */
public class SignInDlg extends BaseDialogFragment {

    /** 自动登录前留给玩家切换账号的时间 */
    private static final long SIGN_IN_DELAY = 2000L;

    /**
     * Main-looper handler, so the delayed sign-in runs on the UI thread, where dialogs can be
     * dismissed and shown.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mName;
    private String mPwd;

    /**
     * Kept as a single field so that removeCallbacks cancels exactly the instance that was posted.
     */
    private final Runnable signInRunnable = new Runnable() {
        @Override
        public void run() {
            signIn(getActivity());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The creator must supply an arguments Bundle with name and pwd. Without a Bundle,
        // getArguments returns null.
        mName = getArguments().getString("name");
        mPwd = getArguments().getString("pwd");
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_sign_in"), container, false);
        TextView tvAccount = find(view, "dyb_tv_sign_in_account");
        tvAccount.setText(getString(ResourceUtil.getString("dyb_sign_in_account"), mName));
        find(view, "dyb_btn_switch_account").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount(getActivity());
            }
        });
        // Posted each time the view is created. onDestroyView removes it, so a recreated view
        // starts a fresh two-second countdown.
        mHandler.postDelayed(signInRunnable, SIGN_IN_DELAY);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancel before the view goes away, so the sign-in cannot fire after the player has left
        // this dialog.
        mHandler.removeCallbacks(signInRunnable);
        super.onDestroyView();
    }

    private void signIn(final Activity activity) {
        UserAction.onLoginServer(mName, mPwd, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                FragmentManagerDlgUtils.dismissAll(activity.getFragmentManager());
                SdkManager.onUserLoginSuccess(activity, (UserInfo) obj, false);
            }

            @Override
            public void onFailed(Object obj) {
                String msg = SdkUtil.toMessage(activity, obj);
                LogUtil.e(msg);
                SdkUtil.toast(activity, msg);
                // A failed automatic login falls back to manual login instead of retrying.
                switchAccount(activity);
            }
        });
    }

    private void switchAccount(Activity activity) {
        // Needed when the button is tapped within the delay. Without it, the sign-in would still
        // run after the switch dialog appears.
        mHandler.removeCallbacks(signInRunnable);
        FragmentManagerDlgUtils.dismissAll(activity.getFragmentManager());
        FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), new UserSwitchLoginDlg(), "userSwitchLoginDlg");
    }
}
