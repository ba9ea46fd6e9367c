/*
 * Cash-out popup where the user picks one of the configured amounts from radio buttons, and the
 * convert button sends it to the server. Each drop-down showing rebuilds the buttons from
 * EnvelopesRoleBean and disables the convert button. A selection enables it only when the amount
 * fits the balance, and conversion disables it again until the request returns. The chosen amount
 * lives in selectedMoney, which onCheckedChanged writes and conversion reads, both for the request
 * and to lower the local balance on success.
 */
package com.dorrivan.integrate.redpacket.dlg;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.common.HttpActions;
import com.dorrivan.integrate.redpacket.common.RedPacketUtils;
import com.dorrivan.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.dorrivan.integrate.redpacket.common.rect.DlgRect;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Locale;

public class EnvConversionDlg extends EnvBaseDlg implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioGroup radioGroup;
    private Button btnConversion;
    /**
     * Chosen amount in fen (yuan × 100). It is compared directly with user_money and subtracted
     * from it.
     */
    private int selectedMoney = 0;
    /**
     * Caps how many configured amounts get buttons; any amounts beyond the first six are ignored.
     */
    private static final int MAX_RADIO_BTN = 6;

    public EnvConversionDlg(Context context, DlgRect dlgRect) {
        super(context, dlgRect);
    }


    @Override
    public void setChildView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_redpacket_conversion_dlg"), null, false);
        TextView tvConversionTips = contentView.findViewById(ResourceUtil.getId(mContext, "tv_conversion_tips"));
        String tip1 = "<font color='#FF0000'>温馨提示：</font>";
        String tip2 = EnvelopesRoleBean.getInstance().getEnvConfigBean().getCashOutText();
        // Server text is used when present; an empty value or the literal string "null" falls back
        // to the built-in notice.
        if ( TextUtils.isEmpty(tip2) || TextUtils.equals(tip2,"null")) {
            tip2 = "我们将在24小时内将您兑换的红包发放到您绑定的微信中，没有实名开通微信支付的用户将无法领取。每次兑换金额不能超过100元，每天不能超过3次。";
        }
        Spanned tips;
        // FROM_HTML_MODE_LEGACY exists from API 24; older versions use the single-argument
        // fromHtml, so tip1's red font tag renders on both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tips = Html.fromHtml(tip1 + tip2, Html.FROM_HTML_MODE_LEGACY);
        } else {
            tips = Html.fromHtml(tip1 + tip2);
        }
        tvConversionTips.setText(tips);
        btnConversion = contentView.findViewById(ResourceUtil.getId(mContext, "dyb_btn_conversion"));
        btnConversion.setOnClickListener(this);

        ImageButton imgClose = contentView.findViewById(ResourceUtil.getId(mContext, "img_env_close"));//关闭弹窗
        imgClose.setOnClickListener(this);
        radioGroup = contentView.findViewById(ResourceUtil.getId(mContext, "dyb_conversion_radio_group"));
        radioGroup.setOnCheckedChangeListener(this);

        setContentView(contentView);
    }

    /**
     * Only the drop-down path refreshes the choices. The buttons are rebuilt from the current
     * config, and conversion stays disabled until a new choice is made.
     */
    @Override
    public void showAsDropDown(View v) {
        super.showAsDropDown(v);
        addRadioButton();
        btnConversion.setEnabled(false);
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "dyb_btn_conversion")) {
            conversion();
        }
        if (view.getId() == ResourceUtil.getId(mContext, "img_env_close")) {//点击关闭兑换页面
            dismiss();
        }
    }

    /**
     * 添加单选按钮
     */
    private void addRadioButton() {
        // Clears buttons from a previous showing so repeated opens do not stack duplicates.
        radioGroup.removeAllViews();
        ArrayList<Integer> moneyList = EnvelopesRoleBean.getInstance().getEnvConfigBean().getCash_out_moneys();
        // With no configured amounts the group stays empty, and the convert button stays disabled
        // by showAsDropDown.
        if (moneyList.size() == 0)
            return;
        for (int i = 0; i < moneyList.size() && i < MAX_RADIO_BTN; i++) {
            LogUtil.e("moneyList i=" + i);
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setText(String.format(Locale.CHINA, "%d元", moneyList.get(i)));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                radioButton.setTextColor(mContext.getColorStateList(ResourceUtil.getColorId(mContext, "dyb_radio_button")));
            } else {
                radioButton.setTextColor(mContext.getResources().getColorStateList(ResourceUtil.getColorId(mContext, "dyb_radio_button")));
            }
            radioButton.setButtonDrawable(ResourceUtil.getDrawableId(mContext, "dyb_redpacket_ic_rb"));
            radioButton.setBackground(null);
            radioButton.setCompoundDrawablePadding(DeviceUtil.dip2px(3));

            // The tag carries the amount in yuan as an Integer; onCheckedChanged reads it back and
            // scales it to fen.
            radioButton.setTag(moneyList.get(i));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dip2px(30));
            // Buttons are laid out in three columns using margins. Columns 1, 2 and 3 get left
            // offsets of 0, 71 and 142 dp, and columns 2 and 3 get a -30 dp top margin, one button
            // height, so they sit beside column 1. For example, i = 4 gives column 2, so the
            // margins are 71 dp left and -30 dp top.
            int column = i % 3 + 1;
            LogUtil.i("column=" + column);
            layoutParams.setMargins(DeviceUtil.dip2px((column - 1) * 71), DeviceUtil.dip2px(column > 1 ? -30 : 0), 0, 0);

            radioGroup.addView(radioButton, layoutParams);
        }
    }

    /**
     * 兑换
     */
    private void conversion() {
        // Disabled first so repeat taps cannot send a second request while this one is pending;
        // both callbacks enable it again.
        btnConversion.setEnabled(false);
        String oauthType = EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig().getType();
        HttpActions.conversionEnvelopes(selectedMoney, oauthType, new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String res) {
                // UI work from the callbacks is posted to the main thread through the SDK's
                // activity.
                SDKDYB.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnConversion.setEnabled(true);
                        RedPacketUtils.toast(SDKDYB.getInstance().getContext(), "兑换成功");
                        // The balance is updated locally. With a balance of 2500 and selectedMoney
                        // of 1000, the stored balance becomes 1500, so the next selection check
                        // sees the lowered amount.
                        int oldMoney = EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money();
                        EnvelopesRoleBean.getInstance().getEnvConfigBean().setUser_money(oldMoney - selectedMoney);//修改现金余额
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                SDKDYB.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnConversion.setEnabled(true);
                        LogUtil.e("兑换失败!：" + error);
                        RedPacketUtils.toast(SDKDYB.getInstance().getContext(), error);
                    }
                });
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // NO_ID means the check was cleared, so there is no amount to read.
        if (checkedId == View.NO_ID) {
            return;
        }
        RadioButton radioButton = group.findViewById(checkedId);
        if (radioButton == null) {
            LogUtil.e("onCheckedChanged radio button is null");
            return;
        }
        // The cast unboxes the Integer tag, so 10 yuan becomes 1000.
        selectedMoney = (int) radioButton.getTag() * 100;//元转分

        // Conversion is enabled only when the amount is at most the balance. For example, 500
        // against 300 disables it, while 300 against 300 enables it.
        if (selectedMoney <= EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money()) {//判断红包的金额是否大于现金
            btnConversion.setEnabled(true);
        } else {
            btnConversion.setEnabled(false);
        }
        LogUtil.i("selected money=" + selectedMoney);
    }
}
