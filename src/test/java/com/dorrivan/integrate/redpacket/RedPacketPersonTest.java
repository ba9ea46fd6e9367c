/*
 * Walks the popup's person page after a guest login and a role creation, with StandInServer told
 * which cash-out type its config carries. Conversion and activation code are both gated on a bound
 * account. So the test binds Alipay through the tips dialog, redeems a StandInServer code worth
 * 500 fen, and converts the 5-yuan balance back to zero. It then enters again with WeChat to open
 * the wallet log, bind WeChat through DybWxApi, open customer service and switch account, which
 * logs out and removes the float window.
 */
package com.dorrivan.integrate.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorrivan.integrate.redpacket.bean.DybInfoBean;
import com.dorrivan.integrate.redpacket.view.EnvPopupWindow;
import com.dorrivan.integrate.redpacket.wx.DybWxApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** A15, person page (entered by a role creation, K4 type 2): wallet-log and binding gates, Alipay binding, activation code, conversion, switch account. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketPersonTest extends RpBase {

    /**
     * The page is switched by checking the tab group's person button, as a tap would, and the
     * person centre's view is then returned.
     */
    private View person(EnvPopupWindow pw) {
        ((RadioGroup) v(pw.getContentView(), "rg_popup_tab")).check(id("rb_tab_person"));
        return pw.getPersonCenterView().getView();
    }

    @Test
    public void personPage() throws Exception {
        // cashOutType is static and set before login, so the config from the first enter asks for
        // an Alipay binding.
        StandInServer.cashOutType = "alipay";
        login();
        final EnvPopupWindow pw = enter(2, "r2", "1");
        // a created role's time goes with the config request: its creation packet is open
        assertEquals(1, cfg().getMoneyConfigBean().getAwardConfigs().get(2).getRedPacketConfigs().get(0).getStatus());
        final View p = person(pw);
        assertEquals(View.VISIBLE, p.getVisibility());
        assertEquals("支付宝绑定", text(p, "tv_wx_binding"));

        // With no wallet entries yet, the page only toasts and does not open walletDlg.
        v(p, "tv_wallet_details").performClick();
        awaitToast("您还有没有钱包记录，快去完成任务吧~");

        // unbound: conversion and activation code both ask for the binding first
        v(p, "btn_conversion_now").performClick();
        // The dialogs are read from private fields; a null field means that dialog was never
        // built, which shows that the gate stopped the action.
        PopupWindow bind = f(pw.getPersonCenterView(), "bindAlipayTipsDlg");
        assertTrue(bind.isShowing());
        assertNull(f(pw.getPersonCenterView(), "conversionDlg"));
        bind.dismiss();
        v(p, "btn_activation_code").performClick();
        assertTrue(bind.isShowing());
        assertNull(f(pw.getPersonCenterView(), "activationView"));
        // Confirming starts the Alipay binding. When it is done, the binding button is hidden, and
        // the config's wechat-bind flag becomes 1 even for Alipay.
        v(bind.getContentView(), "btn_tips_confirm").performClick();
        await("alipay bound", new Callable<Boolean>() {
            public Boolean call() {
                return v(p, "btn_wx_binding").getVisibility() == View.GONE;
            }
        });
        assertEquals(1, cfg().getIs_wechat_bind());
        assertTrue(text(p, "tv_wx_name").startsWith("支付宝用户"));

        v(p, "btn_activation_code").performClick();
        PopupWindow code = f(pw.getPersonCenterView(), "activationView");
        ((EditText) v(code.getContentView(), "et_activation_code")).setText(StandInServer.newActivationCode(500));
        v(code.getContentView(), "btn_activation_confirm").performClick();
        awaitToast("兑换成功，获得5.00元");
        assertEquals(500, cfg().getUser_money());
        assertEquals("5.00元", text(p, "tv_user_money"));

        // conversion: enabled only for amounts within the balance, then the balance drops by it
        v(p, "btn_conversion_now").performClick();
        PopupWindow conv = f(pw.getPersonCenterView(), "conversionDlg");
        View btn = v(conv.getContentView(), "dyb_btn_conversion");
        // With nothing chosen the button is disabled. The option tagged 10 is above the 5-yuan
        // balance, so it stays disabled, while the option tagged 5 equals the balance and enables
        // it.
        assertFalse(btn.isEnabled());
        ((RadioButton) tagged(conv.getContentView(), 10)).setChecked(true);
        assertFalse(btn.isEnabled());
        ((RadioButton) tagged(conv.getContentView(), 5)).setChecked(true);
        assertTrue(btn.isEnabled());
        btn.performClick();
        awaitToast("兑换成功");
        // Converting 5 yuan takes the balance from 500 fen to 0 and closes the dialog.
        assertEquals(0, cfg().getUser_money());
        assertFalse(conv.isShowing());
        assertEquals("0.00元", text(p, "tv_user_money"));

        // entering again reloads the config: the wallet log now opens; WeChat accounts are gated on WeChat
        StandInServer.cashOutType = "wechat";
        // A new enter reloads the config with the WeChat cash-out type and brings a new float
        // window and popup; the old popup closes.
        EnvPopupWindow pw2 = enter(1, "r2", "1");
        assertFalse(pw.isShowing());
        final View p2 = person(pw2);
        v(p2, "tv_wallet_details").performClick();
        PopupWindow wallet = f(pw2.getPersonCenterView(), "walletDlg");
        assertTrue(wallet.isShowing());
        // After the redemption and conversion above, the log opens with two entries instead of
        // toasting.
        assertEquals(2, ((RecyclerView) v(wallet.getContentView(), "dyb_env_recycler_view")).getAdapter().getItemCount());
        v(p2, "btn_conversion_now").performClick();
        PopupWindow wx = f(pw2.getPersonCenterView(), "bindWxTipsDlg");
        assertTrue(wx.isShowing());
        // Confirming starts the WeChat authorisation. Its answer comes in through sendCode with
        // STATE_SDK, the way the entry activity passes it on.
        v(wx.getContentView(), "btn_tips_confirm").performClick();
        // WeChat answers through the app's entry activity, which hands the code on
        DybWxApi.getInstance().sendCode("wxcode1", DybWxApi.STATE_SDK);
        await("wechat bound", new Callable<Boolean>() {
            public Boolean call() {
                return v(p2, "btn_wx_binding").getVisibility() == View.GONE;
            }
        });
        assertTrue(text(p2, "tv_wx_name").startsWith("微信用户"));

        v(p2, "btn_connect_customer_service").performClick();
        // Customer service opens through an ACTION_VIEW intent.
        assertEquals("android.intent.action.VIEW", shadowOf(act).getNextStartedActivity().getAction());

        v(p2, "btn_switch_account").performClick();
        PopupWindow sw = f(pw2.getPersonCenterView(), "switchTipsDlg");
        // Confirming the switch logs out, closes the popup and detaches the float window from its
        // parent.
        v(sw.getContentView(), "btn_tips_confirm").performClick();
        assertFalse(DybInfoBean.getInstance().isLogined());
        assertFalse(pw2.isShowing());
        assertNull(RedPacketManage.getInstance().getFloatWindowView().getParent());
    }
}
