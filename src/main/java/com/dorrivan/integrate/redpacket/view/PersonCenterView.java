/*
 * Builds the red-packet personal-center page: it inflates a layout, fills it from the shared
 * EnvelopesRoleBean config and DybInfoBean role data, and exposes the root through getView for the
 * EnvPopupWindow that hosts it. One click handler sends each button to a lazily created dialog,
 * and each dialog is cached in a field and reused. Whether the config reports an account as bound
 * decides whether a click opens the exchange or activation feature or first asks the user to
 * authorize WeChat or Alipay. Closing the exchange or activation dialog refreshes the displayed
 * balance. The account-switch dialog logs the user out and closes the hosting popup.
 */
package com.dorrivan.integrate.redpacket.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.redpacket.RedPacketManage;
import com.dorrivan.integrate.redpacket.activationcode.ActivationCodeView;
import com.dorrivan.integrate.redpacket.bean.DybInfoBean;
import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.bean.RedPacketLog;
import com.dorrivan.integrate.redpacket.common.RedPacketUtils;
import com.dorrivan.integrate.redpacket.common.dlg.EnvTipsDlg;
import com.dorrivan.integrate.redpacket.common.dlg.OnDialogClickListener;
import com.dorrivan.integrate.redpacket.dlg.EnvConversionDlg;
import com.dorrivan.integrate.redpacket.dlg.EnvDlgFactory;
import com.dorrivan.integrate.redpacket.dlg.EnvWalletDlg;
import com.dorrivan.integrate.redpacket.wx.DybAlipayApi;
import com.dorrivan.integrate.redpacket.wx.DybWxApi;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.List;
import java.util.Locale;

/**
 * The widgets are resolved by name through ResourceUtil rather than through R constants, so the
 * same names must exist in the layout "dyb_redpacket_person".
 */
public class PersonCenterView implements View.OnClickListener {
    private View mView;
    private Context mContext;
    private TextView tvTitle;
    private TextView tvUserMoney;
    private ImageView imgWx;    //微信头像
    private TextView tvWxName;  //微信名称
    private Button btnWxBind;   //绑定按钮

    /**
     * Each tip dialog is created on first use and kept, so its click listener is built only once
     * per view instance.
     */
    private EnvTipsDlg switchTipsDlg,bindAlipayTipsDlg,openAlipayTipsDlg,bindWxTipsDlg,openWxTipsDlg;

    private EnvWalletDlg walletDlg;
    private EnvConversionDlg conversionDlg;
    private ActivationCodeView activationView;

    private EnvPopupWindow envPopupWindow;

    /**
     * Set once in the constructor from the config's oauth type, so this view does not follow a
     * type change later in its life. Any type other than "wechat" is treated as Alipay.
     */
    private boolean isWxOauth = false;//是否是微信授权（true/微信授权，false/支付宝授权）

    public PersonCenterView(Context c, EnvPopupWindow popupWindow) {
        mContext = c;
        // This must run before initView, which reads isWxOauth to pick the binding label.
        isWxOauth = TextUtils.equals(EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig().getType(), "wechat");
        initView(c);
        // Only dismissWindow uses the popup, so storing it after initView is enough.
        envPopupWindow = popupWindow;
    }

    private void initView(Context c) {
        mContext = c;
        mView = View.inflate(c, ResourceUtil.getLayoutId(c, "dyb_redpacket_person"), null);

        tvTitle = mView.findViewById(ResourceUtil.getId(mContext, "tv_person_title"));

        TextView tvAccount = mView.findViewById(ResourceUtil.getId(mContext, "tv_account"));
        tvAccount.setText(DybInfoBean.getInstance().getRoleParams().getRoleName());
        Button btnSwitch = mView.findViewById(ResourceUtil.getId(mContext, "btn_switch_account"));
        btnSwitch.setOnClickListener(this);

        tvUserMoney = mView.findViewById(ResourceUtil.getId(mContext, "tv_user_money"));
        // fen2yuan converts the stored amount from fen to yuan. A non-zero balance gets a leading
        // "+", so 150 fen would show as "+1.50元", while exactly "0.00" shows as "0.00元".
        String userMoney = RedPacketUtils.fen2yuan(EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money());
        String bonus;
        if (TextUtils.equals(userMoney, "0.00")) {
            bonus = userMoney + "元";
        } else {
            bonus = "+" + userMoney + "元";
        }
        tvUserMoney.setText(bonus);

        TextView tvWalletDetails = mView.findViewById(ResourceUtil.getId(mContext, "tv_wallet_details"));
        tvWalletDetails.setOnClickListener(this);

        Button btnConversionNow = mView.findViewById(ResourceUtil.getId(mContext, "btn_conversion_now"));
        btnConversionNow.setOnClickListener(this);

        Button btnActivationCode = mView.findViewById(ResourceUtil.getId(mContext, "btn_activation_code"));
        btnActivationCode.setOnClickListener(this);
        // The activation-code entry is hidden completely (GONE) unless the config enables it.
        btnActivationCode.setVisibility(EnvelopesRoleBean.getInstance().getEnvConfigBean().isOpenActivationCode() ? View.VISIBLE : View.GONE);

        TextView tvOauth = mView.findViewById(ResourceUtil.getId(mContext, "tv_wx_binding"));
        // The layout's default label is kept for WeChat; only the Alipay case overwrites it.
        if (!isWxOauth) {
            tvOauth.setText("支付宝绑定");
        }

        tvWxName = mView.findViewById(ResourceUtil.getId(mContext, "tv_wx_name"));
        btnWxBind = mView.findViewById(ResourceUtil.getId(mContext, "btn_wx_binding"));
        imgWx = mView.findViewById(ResourceUtil.getId(mContext, "img_wx_portrait"));
        btnWxBind.setOnClickListener(this);
        // The config uses is_wechat_bind for both WeChat and Alipay binding; 0 means unbound and
        // shows the placeholder portrait and bind button.
        if (EnvelopesRoleBean.getInstance().getEnvConfigBean().getIs_wechat_bind() == 0) {
            imgWx.setImageResource(ResourceUtil.getDrawableId(mContext, "dyb_ic_user_portrait"));
            tvWxName.setText("未绑定");
            btnWxBind.setText("授权绑定");
        } else {
            showWxInfo();
        }

        TextView tvQQ = mView.findViewById(ResourceUtil.getId(mContext, "tv_qq"));
        // If the config QQ value is null, String.format prints "QQ:null".
        tvQQ.setText(String.format(Locale.CHINA, "QQ:%s", EnvelopesRoleBean.getInstance().getEnvConfigBean().getQq()));
        TextView tvServiceTime = mView.findViewById(ResourceUtil.getId(mContext, "tv_service_time"));
        tvServiceTime.setText(EnvelopesRoleBean.getInstance().getEnvConfigBean().getCustomer_service());
        Button btnConnectService = mView.findViewById(ResourceUtil.getId(mContext, "btn_connect_customer_service"));
        btnConnectService.setOnClickListener(this);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with an id looked up by name on every click; the
        // branches are independent ifs, not else-ifs.
        if (v.getId() == ResourceUtil.getId(mContext, "btn_switch_account")) {
            showSwitchDlg();
        }

        if (v.getId() == ResourceUtil.getId(mContext, "tv_wallet_details")) {
            List<RedPacketLog> redPacketLogList = EnvelopesRoleBean.getInstance().getEnvConfigBean().getRed_packet_log();
            // Null and empty log lists get the same toast, so the wallet dialog only opens when
            // there is at least one record.
            if (redPacketLogList == null) {
                RedPacketUtils.toast(SDKDYB.getInstance().getContext(), "您还有没有钱包记录，快去完成任务吧~");
            } else if (redPacketLogList.isEmpty()) {
                RedPacketUtils.toast(SDKDYB.getInstance().getContext(), "您还有没有钱包记录，快去完成任务吧~");
            } else {
                showWalletDlg();
            }
        }

        if (v.getId() == ResourceUtil.getId(mContext, "btn_conversion_now")) {
            // An unbound account is sent to the authorization prompt of the configured provider
            // instead of opening the exchange dialog.
            if (EnvelopesRoleBean.getInstance().getEnvConfigBean().getIs_wechat_bind() == 0) {
                if (isWxOauth) {
                    showBindWxDlg();
                } else {
                    showBindAlipayDlg();
                }
            } else {
                showConversionDlg();
            }
        }

        if (v.getId() == ResourceUtil.getId(mContext, "btn_activation_code")) {
            // Uses the same binding gate as the exchange button before the activation-code view
            // may open.
            if (EnvelopesRoleBean.getInstance().getEnvConfigBean().getIs_wechat_bind() == 0) {
                if (isWxOauth) {
                    showBindWxDlg();
                } else {
                    showBindAlipayDlg();
                }
            } else {
                showActivationView();
            }
        }

        if (v.getId() == ResourceUtil.getId(mContext, "btn_wx_binding")) {
            // This does not check the binding state, because showWxInfo hides this button once an
            // account is bound.
            if (isWxOauth) {
                showOpenWxDlg();
            } else {
                showOpenAlipayDlg();
            }
        }

        if (v.getId() == ResourceUtil.getId(mContext, "btn_connect_customer_service")) {
            openCustomerService();
        }
    }

    //显示在线客服
    private void openCustomerService() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Opens the support page with ACTION_VIEW, which lets the system pick a browser.
        // startActivity is called on mContext directly, so the context must be able to start
        // activities.
        intent.setData(Uri.parse("https://support.example/chat/h5/v2/index.html?sysnum=YOUR_SYSNUM&channelid=9"));
        mContext.startActivity(intent);
    }

    //显示钱包记录
    private void showWalletDlg() {
        // Created on first use and reused; the isShowing check stops a second show while it is
        // already open. Every dialog here is anchored on tvTitle.
        if (walletDlg == null) {
            walletDlg = EnvDlgFactory.getWalletDlg(mContext);
        }
        if (!walletDlg.isShowing()) {
            walletDlg.show(tvTitle);
        }
    }

    //显示兑换弹窗
    private void showConversionDlg() {
        if (conversionDlg == null) {
            conversionDlg = EnvDlgFactory.getConversionDlg(mContext);
            // The dismiss listener is set only when the dialog is created, so the balance refresh
            // happens after every close, not just the first.
            conversionDlg.setOnDismissListener(dismissListener);
        }
        if (!conversionDlg.isShowing()) {
            conversionDlg.show(tvTitle);
        }
    }

    //显示激活码弹窗
    private void showActivationView() {
        if (activationView == null) {
            activationView = new ActivationCodeView(mContext);
            // This view's show takes no anchor, unlike the factory dialogs.
            activationView.setOnDismissListener(dismissListener);
        }
        if (!activationView.isShowing()) {
            activationView.show();
        }
    }

    //显示绑定支付宝提示弹窗
    private void showBindAlipayDlg() {
        if (bindAlipayTipsDlg == null) {
            bindAlipayTipsDlg = EnvDlgFactory.getBindingAlipayDlg(mContext, new OnDialogClickListener() {
                @Override
                public void onClick(PopupWindow window) {
                    // The bind prompt and the open-authorization prompt both start the same Alipay
                    // login; they differ only in which factory dialog they use.
                    DybAlipayApi.getInstance().login();
                }
            });
        }
        if (!bindAlipayTipsDlg.isShowing()) {
            bindAlipayTipsDlg.show(tvTitle);
        }
    }

    //显示授权支付宝弹窗
    private void showOpenAlipayDlg() {
        if (openAlipayTipsDlg == null) {
            openAlipayTipsDlg = EnvDlgFactory.getOpenAliPayDlg(mContext, new OnDialogClickListener() {
                @Override
                public void onClick(PopupWindow window) {
                    DybAlipayApi.getInstance().login();
                }
            });
        }
        if (!openAlipayTipsDlg.isShowing()) {
            openAlipayTipsDlg.show(tvTitle);
        }
    }

    //显示绑定微信提示弹窗
    private void showBindWxDlg() {
        if (bindWxTipsDlg == null) {
            bindWxTipsDlg = EnvDlgFactory.getBindingWxDlg(mContext, new OnDialogClickListener() {
                @Override
                public void onClick(PopupWindow window) {
                    // The WeChat prompts mirror the Alipay ones and both call DybWxApi login.
                    DybWxApi.getInstance().login();
                }
            });
        }
        if (!bindWxTipsDlg.isShowing()) {
            bindWxTipsDlg.show(tvTitle);
        }
    }

    //显示授权微信弹窗
    private void showOpenWxDlg() {
        if (openWxTipsDlg == null) {
            openWxTipsDlg = EnvDlgFactory.getOpenWxDlg(mContext, new OnDialogClickListener() {
                @Override
                public void onClick(PopupWindow window) {
                    DybWxApi.getInstance().login();
                }
            });
        }
        if (!openWxTipsDlg.isShowing()) {
            openWxTipsDlg.show(tvTitle);
        }
    }

    //显示账号切换弹窗
    private void showSwitchDlg() {
        if (switchTipsDlg == null) {
            // Confirming logs out in this order: mark the role as not logged in, notify SDKHelper,
            // hide the floating window, then close the hosting popup.
            switchTipsDlg = EnvDlgFactory.getSwitchAccountDlg(mContext, new OnDialogClickListener() {
                @Override
                public void onClick(PopupWindow window) {
                    //注销
                    DybInfoBean.getInstance().setLogined(false);
                    SDKHelper.onLogout();
                    //隐藏
                    RedPacketManage.getInstance().hideFloatWindow();
                    dismissWindow();
                }
            });
        }
        if (!switchTipsDlg.isShowing()) {
            switchTipsDlg.show(tvTitle);
        }
    }

    /**
     * Shared by the exchange and activation dialogs, since either can change user_money.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            refreshWalletMoney();
        }
    };

    /**
     * Reads the current user_money from the config again. Unlike initView, it writes the amount
     * without a "+" prefix.
     */
    public void refreshWalletMoney() {
        String userMoney = RedPacketUtils.fen2yuan(EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money());
        tvUserMoney.setText(userMoney + "元");
    }

    public void showWxInfo() {
        // Posted to the UI thread of the SDK's context, so it can be called from a thread other
        // than the UI thread, for example after an authorization callback.
        SDKDYB.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("head image="+EnvelopesRoleBean.getInstance().getEnvConfigBean().getHead_image());
                LogUtil.e("nickname="+EnvelopesRoleBean.getInstance().getEnvConfigBean().getNick_name());
                String headImgString = EnvelopesRoleBean.getInstance().getEnvConfigBean().getHead_image();
                // With an empty head-image URL the current portrait is kept rather than cleared.
                if (!TextUtils.isEmpty(headImgString)) {
                    Glide.with(mContext).load(headImgString).into(imgWx);
                }
                tvWxName.setText(EnvelopesRoleBean.getInstance().getEnvConfigBean().getNick_name());
                // Hiding the bind button stops a bound account from starting authorization again
                // from this page.
                btnWxBind.setVisibility(View.GONE);
            }
        });
    }

    //关闭弹窗界面
    private void dismissWindow() {
        // Guards against a null host popup, for example when the constructor was given null.
        if (envPopupWindow != null) {
            envPopupWindow.dismiss();
        }
    }

}
