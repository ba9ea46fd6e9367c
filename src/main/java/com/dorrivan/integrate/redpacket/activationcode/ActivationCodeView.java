/*
 * Popup that reads an activation code and sends it to the server through HttpActions. On success
 * it adds the returned amount to the shared EnvConfigBean balance held by EnvelopesRoleBean, then
 * closes. The confirm button is disabled while a request is pending and re-enabled on either
 * outcome. Results are applied on the UI thread of the SDK's current activity. show requires the
 * constructor's context to be an Activity, because it anchors to that activity's decor view.
 */
package com.dorrivan.integrate.redpacket.activationcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.common.HttpActions;
import com.dorrivan.integrate.redpacket.common.RedPacketUtils;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.Locale;

/**
 * 激活码兑换窗口：输入激活码，服务器兑换成功后把获得的金额加到现金余额并关闭
 */
public class ActivationCodeView extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private EditText etCode;
    private Button btnConfirm;

    /**
     * Views are looked up by resource name through ResourceUtil. A transparent background plus
     * focusable and outside-touchable settings let a tap outside the popup close it.
     */
    public ActivationCodeView(Context context) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dyb_redpacket_activation_code"), null, false);
        etCode = contentView.findViewById(ResourceUtil.getId(context, "et_activation_code"));
        btnConfirm = contentView.findViewById(ResourceUtil.getId(context, "btn_activation_confirm"));
        btnConfirm.setOnClickListener(this);
        contentView.findViewById(ResourceUtil.getId(context, "img_env_close")).setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        // Clearing the field makes each opening start empty instead of showing the last code.
        etCode.setText("");
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "btn_activation_confirm")) {
            redeem(etCode.getText().toString().trim());
        } else {
            dismiss();
        }
    }

    private void redeem(String code) {
        if (TextUtils.isEmpty(code)) {
            RedPacketUtils.toast(mContext, "请输入激活码");
            return;
        }
        // 请求返回前禁用，防止重复兑换
        btnConfirm.setEnabled(false);
        HttpActions.activationCode(code, new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(final String money) {
                // Posts through SDKDYB's current activity rather than mContext, so the update runs
                // on the UI thread even when the callback arrives on another thread.
                SDKDYB.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnConfirm.setEnabled(true);
                        // 服务器返回的金额单位为元，余额单位为分
                        int fen = Math.round(Float.parseFloat(money) * 100);
                        int userMoney = EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money();
                        EnvelopesRoleBean.getInstance().getEnvConfigBean().setUser_money(userMoney + fen);
                        RedPacketUtils.toast(mContext, String.format(Locale.CHINA, "兑换成功，获得%s元", money));
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailed(final String error) {
                SDKDYB.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnConfirm.setEnabled(true);
                        LogUtil.e("激活码兑换失败：" + error);
                        // The server's error text is shown to the user unchanged.
                        RedPacketUtils.toast(mContext, error);
                    }
                });
            }
        });
    }
}
