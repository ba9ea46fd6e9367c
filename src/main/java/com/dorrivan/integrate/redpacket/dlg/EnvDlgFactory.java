/*
 * Builds every popup shown inside the red packet panel. Each gets a fresh drop-down DlgRect, so
 * its size follows the current orientation and it sits under the panel title. The tips dialogs
 * differ only in their fixed title, body and confirm text, all routed through tips. The confirm
 * listener alone decides what happens next, since the dialog itself only closes.
 */
package com.dorrivan.integrate.redpacket.dlg;

import android.content.Context;

import com.dorrivan.integrate.redpacket.common.dlg.EnvTipsDlg;
import com.dorrivan.integrate.redpacket.common.dlg.OnDialogClickListener;
import com.dorrivan.integrate.redpacket.common.rect.DlgRect;

/**
 * 创建红包面板内的弹窗，都挂在面板标题下方显示
 */
public class EnvDlgFactory {

    public static EnvShareDlg getShareDlg(Context context) {
        return new EnvShareDlg(context, new DlgRect(context, true));
    }

    public static EnvRuleDlg getRuleDlg(Context context) {
        return new EnvRuleDlg(context, new DlgRect(context, true));
    }

    public static EnvWalletDlg getWalletDlg(Context context) {
        return new EnvWalletDlg(context, new DlgRect(context, true));
    }

    public static EnvConversionDlg getConversionDlg(Context context) {
        return new EnvConversionDlg(context, new DlgRect(context, true));
    }

    /**
     * The listener runs only after the dialog has dismissed itself.
     */
    public static EnvTipsDlg getSwitchAccountDlg(Context context, OnDialogClickListener listener) {
        return tips(context, "切换账号", "确定要退出当前账号并切换账号吗？", "切换", listener);
    }

    public static EnvTipsDlg getBindingWxDlg(Context context, OnDialogClickListener listener) {
        return tips(context, "绑定微信", "兑换红包前需要先绑定微信，是否现在去授权绑定？", "去绑定", listener);
    }

    /**
     * The dialog opens nothing itself; the listener must start the authorization.
     */
    public static EnvTipsDlg getOpenWxDlg(Context context, OnDialogClickListener listener) {
        return tips(context, "微信授权", "即将打开微信进行授权，授权后红包将兑换到该微信。", "打开微信", listener);
    }

    public static EnvTipsDlg getBindingAlipayDlg(Context context, OnDialogClickListener listener) {
        return tips(context, "绑定支付宝", "兑换红包前需要先绑定支付宝，是否现在去授权绑定？", "去绑定", listener);
    }

    public static EnvTipsDlg getOpenAliPayDlg(Context context, OnDialogClickListener listener) {
        return tips(context, "支付宝授权", "即将打开支付宝进行授权，授权后红包将兑换到该支付宝。", "打开支付宝", listener);
    }

    /**
     * Each call creates a new dialog and a new DlgRect. Nothing is cached, so a caller that needs
     * to dismiss the dialog later must keep the instance.
     */
    private static EnvTipsDlg tips(Context context, String title, String content, String confirm, OnDialogClickListener listener) {
        return new EnvTipsDlg(context, new DlgRect(context, true), title, content, confirm, listener);
    }
}
