/*
 * Shows a real-name form that cannot be cancelled. Its check button trims the name and ID number
 * and rejects either one with a toast if it is empty. It then hands both to
 * UserManager.registerRealName together with an onCommitFinish callback. The form stays open until
 * that callback's onFinish dismisses it on the activity's UI thread. The close button dismisses at
 * once and reports code -2 through SDKHelper.registerRealNameFail.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 实名认证框：填写姓名和身份证号，提交到 UserManager.registerRealName，认证成功后关闭；关闭按钮回调认证失败
 */
public class RegisterRealNameDialog extends Dialog {

    /**
     * 实名认证提交成功
     */
    public interface onCommitFinish {
        /**
         * Called by registerRealName when it finishes; this is the only way the check button's
         * path closes the dialog.
         */
        void onFinish();
    }

    public RegisterRealNameDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(activity, "dyb_auth_layout"));
        // The back key and outside touches cannot close the form, so only the check and close
        // buttons end it.
        setCancelable(false);
        final EditText etName = (EditText) findViewById(ResourceUtil.getId(activity, "et_name"));
        final EditText etIdCard = (EditText) findViewById(ResourceUtil.getId(activity, "et_id_card_num"));

        findViewById(ResourceUtil.getId(activity, "btn_check")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String number = etIdCard.getText().toString().trim();
                // The name is checked first, so when both fields are empty only the name toast is
                // shown.
                if (TextUtils.isEmpty(name)) {
                    LogUtil.toast(activity, "请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(number)) {
                    LogUtil.toast(activity, "请输入身份证号码");
                    return;
                }
                UserManager.getInstance().registerRealName(activity, name, number, new onCommitFinish() {
                    @Override
                    public void onFinish() {
                        // dismiss is posted through runOnUiThread so it runs on the UI thread,
                        // whatever thread calls onFinish.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                });
            }
        });

        findViewById(ResourceUtil.getId(activity, "dyb_auth_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gone before the failure is reported, so the game's handler never
                // sees it still showing.
                dismiss();
                SDKHelper.registerRealNameFail(-2, "取消实名认证");
            }
        });
    }
}
