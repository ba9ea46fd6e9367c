/*
 * Drives the game-center jobs G1 to G8 end to end through DybSdkMatrix, against StandInServer.
 * Each test starts from GcBase's fresh init, then opens dialogs, clicks views by resource name and
 * reads outcomes from heard, toasts, WebView URLs, started intents and static SDK fields. WeChat
 * answers are handed straight to the game-center DybWxApi.onAuthResp as built SendAuth.Resp
 * objects. Calls to again() between login, pay and exit stop DybSdkCenter's gap from refusing
 * them.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorrivan.gamecenter.sdk.activity.H5WebActivity;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.envelopes.EnvManager;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.listener.DybWxAuthListener;
import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.Http;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxApi;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxUserInfo;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.IpUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Jobs G1-G8 through DybSdkMatrix as DYBGWSDK calls it, against the stand-in server. */
public class GcJobsTest extends GcBase {

    @Test
    public void g1InitSettlesDeviceTimeAndIp() throws Exception {
        // GcBase's init must be the first thing any listener heard.
        assertEquals("init", heard.get(0));
        android.content.SharedPreferences sp = act.getSharedPreferences("dyb_sdk_data", 0);
        // The IP, server time and device id arrive after init in the background, so they are
        // polled for.
        until(() -> !IpUtil.getIp(act).isEmpty() && sp.contains("server_time") && DybCommonInfo.getCommonInfo().getDeviceId() != null);
        assertEquals("127.0.0.1", IpUtil.getIp(act));
        // The saved server time is a yyyy-MM-dd date, expected to equal today's local date.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date()), sp.getString("server_time", ""));
        assertEquals("a1b2c3d4", DybCommonInfo.getCommonInfo().getDeviceId());
        assertEquals("1__1__1", DataUtil.getFloatWindowConfig(act));
        assertTrue(DataUtil.getShowFloatWindow(act) && DataUtil.getAuth(act));
    }

    @Test
    public void g2SwitchLoginDialogAndSavedAccountSignIn() throws Exception {
        String name = registerAndLogin();
        // A freshly registered account reports isFirstLogin true.
        assertTrue(last(), last().endsWith(" true"));
        DybSdkMatrix.logout();
        DybSdkMatrix.executeLogin(act, loginListener());
        // With an account saved, login shows signInDlg instead of the switch dialog and signs in
        // on its own.
        View d = shown("signInDlg");
        assertTrue(((android.widget.TextView) v(d, "dyb_tv_sign_in_account")).getText().toString().contains(name));
        // heard then holds init, the first login and this one.
        until(() -> heard.size() == 3);
        assertTrue(last(), last().endsWith(" false"));
        // Same user id as the first login.
        assertEquals(heard.get(1).split(" ")[1], last().split(" ")[1]);
    }

    @Test
    public void g2GuestAndAccountLogin() throws Exception {
        DybSdkMatrix.executeLogin(act, loginListener());
        click(shown("userSwitchLoginDlg"), "dyb_btn_guest");
        waitHeard("login ");
        String guest = UserAccountUtil.getLoginAccount().getName();
        String pwd = UserAccountUtil.getLoginAccount().getPwd();
        // A guest password is saved locally, which is what lets it be typed back in below.
        assertFalse(pwd.isEmpty());
        DybSdkMatrix.logout();
        again();
        DybSdkMatrix.executeLogin(act, loginListener());
        View s = shown("signInDlg");
        click(s, "dyb_btn_switch_account");
        View d = shown("userSwitchLoginDlg");
        type(d, "dyb_et_account", guest);
        type(d, "dyb_et_pwd", pwd);
        click(d, "dyb_btn_login");
        until(() -> heard.size() == 3);
        // Same user as the guest login, now with isFirstLogin false.
        assertEquals(heard.get(1).replace("true", "false"), last());
        // the password goes in a request body, never in a URL
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("DybSdk")) {
            // Covers every GET the SDK logged under the "http get= " prefix.
            assertFalse(l.msg, l.msg.startsWith("http get= ") && l.msg.contains("pwd="));
        }
    }

    @Test
    public void g2OauthWeChatThenTokenRefresh() throws Exception {
        init(oauth());
        DybSdkMatrix.executeLogin(act, loginListener());
        View d = shown("oauthLogin");
        click(d, "dyb_btn_wx_login");
        // No WeChat app runs here, so the button only toasts; the test then delivers the answer
        // itself.
        assertEquals(str("dyb_wx_not_installed"), ShadowToast.getTextOfLatestToast());
        // STATE_LOGIN is claimed by the game-center (true), and the code goes on to log in.
        assertTrue(DybWxApi.getInstance().onAuthResp(resp(DybWxApi.STATE_LOGIN, "wxcode1")));
        waitHeard("login ");
        DybSdkMatrix.logout();
        again();
        DybSdkMatrix.executeLogin(act, loginListener());
        // The saved WeChat account signs in again with no oauthLogin dialog, as checked below.
        until(() -> heard.size() == 3);
        assertEquals(heard.get(1).replace("true", "false"), last());
        assertNull(dlg("oauthLogin"));
    }

    @Test
    public void g2OauthQqThenAuthPage() throws Exception {
        init(oauth());
        DybSdkMatrix.executeLogin(act, loginListener());
        click(shown("oauthLogin"), "dyb_btn_qq_login");
        waitHeard("login ");
        String name = UserAccountUtil.getLoginAccount().getName();
        // QQ logins get account names starting with "qq".
        assertTrue(name, name.startsWith("qq"));
        String url = shadowOf((android.webkit.WebView) v(shown("authenticationDlg"), "dyb_web_view")).getLastLoadedUrl();
        // The real-name page is loaded with the logged-in name as uname.
        assertTrue(url, url.contains("gc/user/auth?") && url.contains("uname=" + name));
        assertTrue(Http.get(url).contains("根据国家规定，游戏用户需实名认证。"));
    }

    /**
     * errCode keeps the field's default, so the answer counts as a success.
     */
    private static SendAuth.Resp resp(String state, String code) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.state = state;
        r.code = code;
        return r;
    }

    @Test
    public void g3AnnouncementAuthAndFloatWindow() throws Exception {
        registerAndLogin();
        // The first login opens the announcement and the real-name auth dialogs.
        String notice = shadowOf((android.webkit.WebView) v(shown("announcement"), "dyb_web_view")).getLastLoadedUrl();
        assertTrue(notice, notice.contains("gc/notice?kind=announce"));
        View auth = shown("authenticationDlg");
        String url = shadowOf((android.webkit.WebView) v(auth, "dyb_web_view")).getLastLoadedUrl();
        assertTrue(url, url.contains("gc/user/auth?"));
        // The float view lives in a static field, not in a dialog, so it is read by reflection.
        Object fv = ReflectionHelpers.getStaticField(FloatWindowManager.class, "floatView");
        assertNotNull(fv);
        View f = (View) fv;
        click(f, "dyb_widget_float_view_menu_account");
        String center = shadowOf((android.webkit.WebView) v(shown("floatWindowDlg"), "dyb_web_view")).getLastLoadedUrl();
        assertTrue(center, center.contains("gc/user/center?"));
        // With this listener set, the service menu item calls it.
        DybSdkMatrix.setCustomerServiceListener(() -> heard.add("service"));
        click(f, "dyb_widget_float_view_menu_service");
        assertEquals("service", last());
        click(f, "dyb_widget_float_view_menu_game");
        // The game menu item starts an intent for the games page URL.
        assertEquals("https://h5.games.example/", shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void g4PayUnpaidThenPaid() throws Exception {
        DybInitParams p = params();
        p.setTouTiaoAid("0");
        init(p);
        registerAndLogin();
        // Lifecycle calls that would reach AppLog if Toutiao were on.
        DybSdkMatrix.onResume(act);
        DybSdkMatrix.onPause(act);
        // An order left unpaid is reported as a pay failure when the player comes back.
        pay(false);
        assertEquals("payFail 订单未支付", last());
        // A second pay right away would be refused by the gap.
        again();
        pay(true);
        assertEquals("paid", last());
        // Toutiao aid "0" is off: register, lifecycle and purchase events never reach AppLog
        assertTrue(ShadowLog.getLogsForTag("AppLog").isEmpty());
    }

    /**
     * One pay round: picks the first pay way, takes the H5WebActivity intent it starts, optionally
     * marks the order paid on the server, then presses back so the SDK checks the result.
     */
    private void pay(boolean markPaid) throws Exception {
        DybPayInfo info = new DybPayInfo();
        info.setProductId(7);
        info.setMoney(600);
        info.setOrderId("game-" + System.nanoTime());
        info.setServerId("s1");
        info.setRoleId("r1");
        info.setProductName("60元宝");
        // Size taken before paying so the wait below ends on this pay's own answer.
        int n = heard.size();
        DybSdkMatrix.executePay(act, info, payListener());
        android.view.ViewGroup ways = v(shown("selectPayDlg"), "ll_pay_way");
        ((android.view.ViewGroup) ways.getChildAt(0)).getChildAt(0).performClick();
        until(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent i = shadowOf(act).getNextStartedActivity();
        // The pay page URL carries the SDK's order id from the same intent.
        assertTrue(i.getStringExtra("payUrl").contains(i.getStringExtra("orderId")));
        if (markPaid) {
            StandInServer.markPaid(i.getStringExtra("orderId"));
        }
        ActivityController<H5WebActivity> c = Robolectric.buildActivity(H5WebActivity.class, i).setup();
        // Back from the pay page triggers the result query and closes the page.
        c.get().onBackPressed();
        until(() -> heard.size() > n);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void g5SubmitRoleShowsEnvelopeFloat() throws Exception {
        registerAndLogin();
        DybRoleBean role = new DybRoleBean();
        role.setSubmitType("ENTER_GAME");
        role.setRoleId("r9");
        role.setRoleName("hero");
        role.setRoleLevel("3");
        role.setServerId("s1");
        role.setServerName("一服");
        DybSdkMatrix.submitData(act, role, new DybSubmitRoleListener() {
            public void onSuccess() { heard.add("submitted"); }
            public void onFailed(String error) { heard.add("submitFail " + error); }
        });
        waitHeard("submit");
        assertEquals("submitted", last());
        // The envelope float is added after the submit answer, so it is polled for.
        until(() -> ReflectionHelpers.getField(EnvManager.getInstance(), "floatView") != null);
        View env = ReflectionHelpers.getField(EnvManager.getInstance(), "floatView");
        // It is attached to the activity's content view.
        assertEquals(act.findViewById(android.R.id.content), env.getParent());
        env.performClick();
        assertTrue(shadowOf(act).getNextStartedActivity().getDataString().contains("gc/envelopes/page?user_id="));
        DybSdkMatrix.logout();
        // Logout detaches it again.
        assertNull(env.getParent());
    }

    @Test
    public void g6ExitDialogConfirm() throws Exception {
        // Waits for the exit ad image, which the ad view below needs.
        until(() -> ReflectionHelpers.getStaticField(com.dorrivan.gamecenter.sdk.newdlg.UserExitGameDlg.class, "sAdImage") != null);
        DybSdkMatrix.executeExit(act, new DybSdkExitListener() {
            public void exit() { heard.add("exit"); }
        });
        View d = shown("userExitGameDlg");
        // Comes within DybSdkCenter's gap, so it is refused with the too-often toast and no second
        // dialog.
        DybSdkMatrix.executeExit(act, null);
        assertEquals(str("operation_too_often"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, v(d, "dyb_img_exit_ad").getVisibility());
        assertEquals(View.VISIBLE, v(d, "dyb_tv_exit_bbs").getVisibility());
        // Only "init": exit has not been reported before the confirm click.
        assertEquals(1, heard.size());
        click(d, "dyb_btn_exit_confirm");
        assertEquals("exit", last());
    }

    @Test
    public void g7LogoutHidesFloatAndNeedsLogin() throws Exception {
        registerAndLogin();
        View f = (View) ReflectionHelpers.getStaticField(FloatWindowManager.class, "floatView");
        assertEquals(View.VISIBLE, f.getVisibility());
        DybSdkMatrix.logout();
        assertFalse(DybLoginBean.getInstance().isLogined());
        // Logout hides the float view rather than removing it.
        assertEquals(View.GONE, f.getVisibility());
        DybSdkMatrix.executePay(act, new DybPayInfo(), payListener());
        // Pay without a login fails at once with the login-first text.
        assertEquals("payFail " + str("dyb_login_at_first"), last());
    }

    @Test
    public void g8WxAuthAnswerRouteThenAlreadyAuthorised() throws Exception {
        registerAndLogin();
        DybWxAuthListener l = new DybWxAuthListener() {
            public void onSuccess(DybWxUserInfo info) { heard.add("wx " + info.getNickname()); }
            public void onFailed(String error) { heard.add("wxFail " + error); }
        };
        DybSdkMatrix.wxAuth(l);
        // The first call reports failure; the STATE_GAME answer fed next still reaches the same
        // listener with the user info.
        waitHeard("wxFail");
        assertTrue(DybWxApi.getInstance().onAuthResp(resp(DybWxApi.STATE_GAME, "wxcode8")));
        waitHeard("wx 微信用户");
        DybSdkMatrix.wxAuth(l);
        // The second call answers from the existing authorisation: heard is init, login, wxFail,
        // wx, wx.
        until(() -> heard.size() == 5);
        assertEquals(heard.get(3), last());
        // Unknown states return false, which sends them on to the red-packet path in
        // WXEntryActivity.
        assertFalse(DybWxApi.getInstance().onAuthResp(resp("other_state", "x")));
    }
}
