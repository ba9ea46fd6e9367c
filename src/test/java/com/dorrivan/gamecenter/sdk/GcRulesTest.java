/*
 * Calls UserAction's server methods directly (job G9) and checks the rules the game-center depends
 * on: form validation, register limits, the pay-way list, event sampling, URL building and
 * signing, response parsing and saved accounts. ua() turns each asynchronous call into its answer
 * or a "fail: " message, and StandInServer gives back the verify codes it issued, so phone flows
 * complete without SMS. Tests that need the login screens go through DybSdkMatrix as GcJobsTest
 * does.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybConfigBean;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.limit.register.RegisterTimesLimit;
import com.dorrivan.gamecenter.sdk.limit.submit.Percent;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.Http;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.FixedAnswer;
import standin.StandInServer;

/** G9's UserAction calls against the stand-in, and the rules the game-center jobs rest on. */
public class GcRulesTest extends GcBase {

    /**
     * Two steps: the verify call returns a token, and registration needs that token plus the code
     * the server issued for the phone.
     */
    private UserInfo phoneAccount(String phone, String pwd) throws Exception {
        String token = (String) ua(l -> UserAction.onVerifyServer(phone, l));
        return (UserInfo) ua(l -> UserAction.onRegisterServer(phone, pwd, token, StandInServer.lastVerifyCode(phone), l));
    }

    @Test
    public void g9PhoneRegisterFindPasswordAndBinds() throws Exception {
        // Phone accounts are named by their number.
        assertEquals("13800000001", phoneAccount("13800000001", "pw1234").getName());
        String t = (String) ua(l -> UserAction.onFindPwdVerifyServer("13800000001", l));
        String code = StandInServer.lastVerifyCode("13800000001");
        // Password recovery repeats the token-and-code pattern; the new password then logs in.
        assertTrue(ua(l -> UserAction.onFindPwdRegisterServer("pw5678", t, code, l)) instanceof UserInfo);
        assertTrue(ua(l -> UserAction.onLoginServer("13800000001", "pw5678", l)) instanceof UserInfo);

        UserInfo named = (UserInfo) ua(l -> UserAction.onRegisterServer(act, "player01", "abc123", "abc123", l));
        // A named account without a bound phone cannot recover its password; after the bind below
        // it can.
        assertEquals("fail: 该账号未绑定手机，无法找回密码", ua(l -> UserAction.onFindPwdVerifyServer("player01", l)));
        String nt = (String) ua(l -> UserAction.onNormalBindVerifyServer(named.getName(), "abc123", "13800000002", l));
        assertTrue(ua(l -> UserAction.onNormalBindLoginServer("abc123", nt, StandInServer.lastVerifyCode("13800000002"), l)) instanceof UserInfo);
        assertFalse(ua(l -> UserAction.onFindPwdVerifyServer("player01", l)).toString().startsWith("fail"));
        // Binding with an empty password is refused with the log-in-first message.
        assertEquals("fail: 请先登陆再绑定手机", ua(l -> UserAction.onBindVerifyServer("player01", "", "13800000003", l)));
    }

    @Test
    public void g9GuestBindAndQueries() throws Exception {
        UserInfo guest = (UserInfo) ua(l -> UserAction.onGuestRegisterServer(l));
        String gt = (String) ua(l -> UserAction.onBindVerifyServer(guest.getName(), guest.getPwd(), "13800000004", l));
        // Binding a guest renames the account to the phone number and sets the new password.
        UserInfo bound = (UserInfo) ua(l -> UserAction.onBindLoginServer("newpw1", gt, StandInServer.lastVerifyCode("13800000004"), l));
        assertEquals("13800000004", bound.getName());
        // The new password is also written to the saved login account.
        assertEquals("newpw1", UserAccountUtil.getLoginAccount().getPwd());

        assertEquals("127.0.0.1", ua(UserAction::onQueryIpAddr));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), ua(UserAction::onGetServerTime));
        DybConfigBean conf = (DybConfigBean) ua(UserAction::checkConfig);
        // The image named in the config downloads as bytes; only the first byte is checked.
        assertEquals((byte) 0x89, ((byte[]) ua(l -> UserAction.downloadFile(conf.getImg(), l)))[0]);
        // A path the server lacks ends in the generic downloadFile error.
        assertEquals("fail: downloadFile error", ua(l -> UserAction.downloadFile(HttpConstant.getInstance().getDybUrl() + "no/such", l)));
        assertEquals("fail: 订单不存在", ua(l -> UserAction.onQueryPayResult("GC0", l)));
        String url = UserAction.authUser("13800000004", "newpw1");
        // authUser builds the URL synchronously, with uname as the last parameter.
        assertTrue(url, url.startsWith(HttpConstant.getInstance().getDybUrl() + "user/auth?") && url.endsWith("uname=13800000004"));
        assertTrue(Http.get(url).contains("13800000004"));
    }

    @Test
    public void initFailsWithNetErrorWhenServerUnreachable() throws Exception {
        String host = HttpConstant.getInstance().getDybUrl();
        // Port 1 refuses connections, so init fails with the net-error text.
        HttpConstant.getInstance().setDybUrl("http://127.0.0.1:1/gc/");
        try {
            init(params());
            assertEquals("initFail " + str("dyb_net_error"), last());
        } finally {
            // HttpConstant is a shared singleton, so the host is restored even when the assert
            // fails.
            HttpConstant.getInstance().setDybUrl(host);
        }
    }

    @Test
    public void initWithoutWindowConfigOrManifestMetaData() throws Exception {
        // FixedAnswer serves this init answer only inside the try; without window config the
        // earlier stored config stays.
        try (FixedAnswer a = new FixedAnswer("/gc/sdk/init", "{\"status\":1,\"info\":\"\",\"w\":1,\"a\":1}")) {
            init(params());
        }
        assertEquals("init", last());
        assertEquals("1__1__1", DataUtil.getFloatWindowConfig(act));
        // Removing the manifest metaData must not stop init from succeeding.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData = null;
        init(params());
        assertEquals("init", last());
    }

    @Test
    public void switchLoginDialogErrorPaths() throws Exception {
        phoneAccount("13800000005", "pw1234");
        DybSdkMatrix.executeLogin(act, loginListener());
        click(shown("signInDlg"), "dyb_btn_switch_account");
        View d = shown("userSwitchLoginDlg");
        // The saved account prefills the account field.
        assertEquals("13800000005", ((EditText) v(d, "dyb_et_account")).getText().toString());
        type(d, "dyb_et_account", "");
        click(d, "dyb_btn_login");
        // Empty fields are caught locally with a toast, before any request is made.
        assertEquals(str("dyb_input_account"), ShadowToast.getTextOfLatestToast());
        type(d, "dyb_et_account", "13800000005");
        click(d, "dyb_btn_login");
        assertEquals(str("dyb_input_pwd"), ShadowToast.getTextOfLatestToast());
        type(d, "dyb_et_pwd", "wrong1");
        click(d, "dyb_btn_login");
        // The server's wrong-password message arrives asynchronously, so it is polled for.
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        click(d, "dyb_tv_to_register");
        // Each row is account, password, confirmation and the expected string name: account
        // starting with a digit, a too-weak password, a mismatch, a password starting with zero.
        String[][] bad = {{"1abcdef", "abc123", "abc123", "dyb_web_account_error"}, {"abcdefg", "ab1", "ab1", "dyb_web_passform_error"},
                {"abcdefg", "abc123", "abc124", "dyb_web_passform_not_same"}, {"abcdefg", "0abc12", "0abc12", "dyb_do_not_start_with_zero"}};
        for (String[] b : bad) {
            type(d, "dyb_et_reg_account", b[0]);
            type(d, "dyb_et_reg_pwd", b[1]);
            type(d, "dyb_et_reg_pwd_confirm", b[2]);
            click(d, "dyb_btn_register");
            assertEquals(str(b[3]), ShadowToast.getTextOfLatestToast());
        }
        // None of the failures reached the login listener; only init was heard.
        assertEquals(1, heard.size());
        assertTrue(dlg("userSwitchLoginDlg").isAdded());
    }

    @Test
    public void savedAccountThatNoLongerSignsInFallsBackToSwitchDialog() throws Exception {
        // Saved locally but unknown to the server, so the automatic sign-in fails.
        UserInfo ghost = new UserInfo();
        ghost.setName("ghost01");
        ghost.setPwd("abc123");
        UserAccountUtil.addAccount(ghost);
        DybSdkMatrix.executeLogin(act, loginListener());
        shown("signInDlg");
        View d = shown("userSwitchLoginDlg");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("ghost01", ((EditText) v(d, "dyb_et_account")).getText().toString());
        // signInDlg gives way to the switch dialog, with the failing name prefilled.
        assertNull(dlg("signInDlg"));
    }

    @Test
    public void oauthLoginWithSavedPasswordOrExpiredToken() throws Exception {
        init(oauth());
        UserInfo u = phoneAccount("13800000006", "pw1234");
        // With an empty account token but a saved password, oauth login signs in directly and
        // shows no dialog.
        u.setAccountToken("");
        UserAccountUtil.addAccount(u);
        DybSdkMatrix.executeLogin(act, loginListener());
        waitHeard("login " + u.getId() + " false");
        assertNull(dlg("oauthLogin"));
        DybSdkMatrix.logout();
        // An expired token shows the oauth dialog instead; account login leads to the switch
        // dialog without any new login reported.
        u.setAccountToken("expired");
        UserAccountUtil.addAccount(u);
        again();
        DybSdkMatrix.executeLogin(act, loginListener());
        click(shown("oauthLogin"), "dyb_btn_account_login");
        shown("userSwitchLoginDlg");
        assertEquals(2, heard.size());
    }

    @Test
    public void registerLimits() throws Exception {
        DybCommonInfo.getCommonInfo().setLimitRegister(true, act);
        DybSdkMatrix.executeLogin(act, loginListener());
        View d = shown("userSwitchLoginDlg");
        click(d, "dyb_btn_guest");
        waitHeard("login ");
        // With the limit on, a second registration straight after the first is refused as too
        // often.
        assertEquals("fail: " + str("dyb_request_too_often"), ua(l -> UserAction.onGuestRegisterServer(l)));
        // Clearing the stored counts resets the limit.
        act.getSharedPreferences("dyb_register_login_limit", 0).edit().clear().commit();
        RegisterTimesLimit limit = DybCommonInfo.getCommonInfo().getRegisterTimesLimit();
        limit.registerSuccess();
        assertTrue(limit.canRegister());
        // One success still allows registering; a second one reaches the limit.
        limit.registerSuccess();
        assertFalse(limit.canRegister());
        assertEquals("fail: " + str("dyb_register_limit_tips"), ua(l -> UserAction.onGuestRegisterServer(l)));
        // With the limit off, canRegister stays true.
        assertTrue(new RegisterTimesLimit(act, false).canRegister());
    }

    @Test
    public void payWayListAndCancel() throws Exception {
        registerAndLogin();
        DybPayInfo info = new DybPayInfo();
        info.setOrderId("g1");
        DybSdkMatrix.executePay(act, info, payListener());
        View d = shown("selectPayDlg");
        android.view.ViewGroup ways = v(d, "ll_pay_way");
        // Five pay ways: the first is the simulated one with its image hidden, the last is WeChat
        // with the recommend label.
        assertEquals(5, ways.getChildCount());
        assertEquals(str("dyb_simulate_pay"), ((TextView) v(ways.getChildAt(0), "tv_pay_way")).getText().toString());
        assertEquals(View.INVISIBLE, v(ways.getChildAt(0), "img_pay_way").getVisibility());
        assertEquals(str("dyb_wx_pay"), ((TextView) v(ways.getChildAt(4), "tv_pay_way")).getText().toString());
        assertEquals(View.VISIBLE, v(ways.getChildAt(4), "tv_recommend").getVisibility());
        assertEquals(View.GONE, v(ways.getChildAt(2), "tv_recommend").getVisibility());
        click(d, "img_back");
        // Back on the pay dialog reports "cancel" as the failure.
        assertEquals("payFail cancel", last());
    }

    @Test
    public void percentSamplesPayEvents() {
        DybCommonInfo.getCommonInfo().setSubmitPayEventPercent(0);
        for (int i = 0; i < 20; i++) {
            // At 0 no call across 20 tries submits.
            assertFalse(Percent.shouldSubmit());
        }
        assertFalse(Percent.shouldSubmitTemp());
        DybCommonInfo.getCommonInfo().setSubmitPayEventPercent(100);
        // shouldSubmitTemp stays false after raising to 100 until shouldSubmit runs, then agrees
        // with it.
        assertFalse(Percent.shouldSubmitTemp());
        assertTrue(Percent.shouldSubmit());
        assertTrue(Percent.shouldSubmitTemp());
    }

    @Test
    public void httpSignUrlAndRepeatGuard() throws Exception {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("b", "x&y z");
        m.put("a", 1);
        m.put("c", "");
        // Keys keep insertion order, "&" and spaces are dropped from values ("x&y z" gives "xyz"),
        // and "?" is added only when missing; an empty base gives just the parameters.
        assertEquals("http://h/p?b=xyz&a=1&c=", Http.buildUrlOrParams("http://h/p", m));
        assertEquals("http://h/p?b=xyz&a=1&c=", Http.buildUrlOrParams("http://h/p?", m));
        assertEquals("b=xyz&a=1&c=", Http.buildUrlOrParams("", m));
        // An empty map gives an empty string, not the bare URL.
        assertEquals("", Http.buildUrlOrParams("http://h/p", new LinkedHashMap<>()));
        // The signature is lowercase MD5 hex over the values joined in order plus the app key:
        // "xyz" + "1" + "" + "gc_demo_key".
        byte[] md5 = MessageDigest.getInstance("MD5").digest("xyz1gc_demo_key".getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), Http.signParams(m));
        String url = HttpConstant.getInstance().getDybUrl() + "sdk/time?x=" + System.nanoTime();
        assertTrue(Http.get(url).contains("\"status\":1"));
        // The same URL asked for twice in a row answers with status 401 the second time; nanoTime
        // makes the first request fresh.
        assertTrue(Http.get(url).contains("\"status\":401"));
    }

    @Test
    public void parseUtilAndSavedAccounts() throws Exception {
        // Empty and "null" count as no error; connect failures and read timeouts map to the SDK's
        // own texts, and any other text passes through.
        assertNull(ParseUtil.responseError(""));
        assertNull(ParseUtil.responseError("null"));
        assertEquals(str("dyb_net_error"), ParseUtil.responseError("Failed to connect to /127.0.0.1:1"));
        assertEquals(str("dyb_net_timeout"), ParseUtil.responseError("Read timed out"));
        assertEquals("账号或密码错误", ParseUtil.responseError("账号或密码错误"));
        UserInfo u = ParseUtil.parseUserInfoJson("{\"user_id\":7,\"uname\":\"n7\",\"tokens\":\"t\",\"account_token\":\"a\"}");
        assertEquals(7, u.getId());
        assertEquals("n7 t a", u.getName() + " " + u.getTokens() + " " + u.getAccountToken());
        u.setPwd("pw0007");
        UserAccountUtil.addAccount(u);
        for (int i = 1; i <= 4; i++) {
            UserAccountUtil.addAccount(ParseUtil.parseUserInfoJson("{\"uname\":\"k" + i + "\",\"pwd\":\"p" + i + "\"}"));
        }
        // The account added last becomes the login account.
        assertEquals("k4", UserAccountUtil.getLoginAccount().getName());
        UserAccountUtil.setLoginAccount(ParseUtil.parseUserInfoJson("{\"user_id\":7,\"uname\":\"n7\"}"));
        // Choosing a saved account by its user id brings back the password saved with it.
        assertEquals("pw0007", UserAccountUtil.getLoginAccount().getPwd());
        UserAccountUtil.addAccount(ParseUtil.parseUserInfoJson("{\"uname\":\"k5\"}"));
        UserAccountUtil.setLoginAccount(ParseUtil.parseUserInfoJson("{\"uname\":\"k1\"}"));
        // After k5 is added, choosing k1 no longer yields its saved password.
        assertEquals("", UserAccountUtil.getLoginAccount().getPwd());
    }
}
