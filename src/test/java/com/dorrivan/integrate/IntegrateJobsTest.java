/*
 * Exercises the game-facing DYBSDK calls other than pay and submit: logout, account switch,
 * real-name checks, anti-addiction, WeChat auth and login, customer service, forum and channel
 * flags, the float window, share/invite/like/market, and the pay methods this channel refuses.
 * Each test drives them through IntBase's shared demo against StandInServer. Most begin with
 * loggedIn() so an adult session exists, and tests that end or replace that session set logged to
 * false so the next one signs in again. Answers collect in got and are checked by prefix or as the
 * whole list; toasts, started intents and captured request lines show effects that have no
 * callback.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.bean.WxUserInfo;
import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.sdk.DemoTestRunner;
import com.solnomex.kuaida.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import standin.FixedAnswer;
import standin.StandInServer;

/** Jobs A1-A11 and A16 through DYBSDK as the demo calls it, against the stand-in. */
@RunWith(DemoTestRunner.class)
public class IntegrateJobsTest extends IntBase {

    /**
     * Stopped once after all tests, matching start(), which starts it once per class.
     */
    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void logoutAnswersOnceThenFallsBackToSwitch() throws Exception {
        loggedIn();
        // Cleared before logging out so the next test signs in again rather than trusting a dead
        // session.
        logged = false;
        DYBSDK.logout(act, new GameLogoutCallback() {
            public void onLogout() {
                add("logout");
            }
        });
        awaitGot("logout");
        // After the logout callback the SDK holds no login result.
        assertEquals(null, SDKDYB.getInstance().getLoginResult());
        // A second logout with a null callback shows the demo's own logout toast, while got keeps
        // one entry, so the first callback is not called again.
        DYBSDK.logout(act, null);
        awaitToast("收到退出回调！");
        assertEquals(1, got.size());
    }

    @Test
    public void switchAccountLogsInAnotherUser() throws Exception {
        loggedIn();
        // Kept to prove that the second sign-in ends on a different user id.
        String before = UserManager.getInstance().getUserId();
        logged = false;
        unthrottle();
        DYBSDK.switchAccount(act, new GameLoginCallBack() {
            public void loginSuccess(LoginResult result) {
                add("login " + result.getUserId());
            }

            public void loginFail() {
                add("loginFail");
            }
        });
        // switchAccount opens the same game-center login dialog, so the guest path and the
        // real-name gate are reused.
        guest();
        View d = dialog("et_id_card_num");
        type(d, "et_name", "李四");
        type(d, "et_id_card_num", idCard("19850505"));
        v(d, "btn_check").performClick();
        awaitGot("login ");
        assertFalse(before.equals(UserManager.getInstance().getUserId()));
        // The test ends signed in as an adult, so later tests may reuse the session.
        logged = true;
    }

    @Test
    public void realNameInfoAndRegistration() throws Exception {
        loggedIn();
        GameRealNameInfoCallBack info = new GameRealNameInfoCallBack() {
            public void onSuccess(int code, String msg) {
                add("info " + code + " " + msg);
            }

            public void onFail() {
                add("infoFail");
            }
        };
        DYBSDK.getRealNameInfo(act, info);
        // Code 1 and this message are what the adult session from loggedIn() yields.
        awaitGot("info 1 已实名认证，年龄大于18");
        // asked before a login has stored a user id: the server refuses, the game hears it
        String user = UserManager.getInstance().getUserId();
        // The id is restored in finally so a failed wait does not leave later tests without a user
        // id.
        UserManager.getInstance().setUserId(null);
        try {
            DYBSDK.getRealNameInfo(act, info);
            awaitGot("infoFail");
        } finally {
            UserManager.getInstance().setUserId(user);
        }
        GameRealNameCallBack reg = new GameRealNameCallBack() {
            public void onSuccess(String userType) {
                add("ok " + userType);
            }

            public void onFail(int code, String msg) {
                add("fail " + code + " " + msg);
            }
        };
        DYBSDK.registerRealName(act, reg);
        View d = dialog("btn_check");
        // With empty fields the click stops at a client-side check, shown by the name toast,
        // before any request is sent.
        v(d, "btn_check").performClick();
        awaitToast("请输入真实姓名");
        type(d, "et_name", "王五");
        // Eighteen digits with a wrong check digit (idCard gives 7 for this birth date), so the
        // server's 1006 refusal reaches the game with its code and message.
        type(d, "et_id_card_num", "110101199001011230");
        v(d, "btn_check").performClick();
        awaitGot("fail 1006 请输入正确的身份证号码");
        // a refusal without its data object still answers the game
        try (FixedAnswer a = new FixedAnswer("/antiIndulgence/verified", "{\"code\":1006,\"error_msg\":\"请输入正确的身份证号码\"}")) {
            // FixedAnswer overrides that path's answer only inside the try block; without a data
            // object the game hears -1 and a generic message.
            v(d, "btn_check").performClick();
            awaitGot("fail -1 认证失败");
        }
        type(d, "et_id_card_num", idCard("19900101"));
        // A valid number for an adult birth date: onSuccess receives user type 1.
        v(d, "btn_check").performClick();
        awaitGot("ok 1");
        final View rn = d;
        // Waits until the dialog is detached, so dialog() below finds the new dialog and not this
        // old view.
        await("dialog closed", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return !rn.isAttachedToWindow();
            }
        });
        DYBSDK.registerRealName(act, reg);
        // Closing the dialog instead of submitting answers -2.
        v(dialog("dyb_auth_btn_close"), "dyb_auth_btn_close").performClick();
        awaitGot("fail -2 取消实名认证");
    }

    @Test
    public void antiAddictionAnswersByUserType() throws Exception {
        loggedIn();
        DYBSDK.antiAddiction(act, new GameAntiAddictionCallBack() {
            public void onVerifiedSucc() {
                add("adult");
            }

            public void doAntiAddiction() {
                add("minor");
            }

            public void onFail() {
                add("fail");
            }
        });
        // The session from loggedIn() is an adult's, so only onVerifiedSucc is expected.
        awaitGot("adult");
    }

    @Test
    public void wxAuthGoesToWeChatAndItsAnswerComesBack() throws Exception {
        loggedIn();
        GameCheckWxAuthCallBack cb = new GameCheckWxAuthCallBack() {
            public void onSuccess(WxUserInfo info) {
                add("wx " + info.getNickname());
            }

            public void onFailed() {
                add("wxFail");
            }
        };
        // With no WeChat authorization yet, the first check answers onFailed and a GET to
        // /gc/envelopes/wx_auth shows the SDK started authorizing.
        DYBSDK.checkWxAuth(cb);
        awaitGot("wxFail");
        awaitReq("GET /gc/envelopes/wx_auth");
        SendAuth.Resp resp = new SendAuth.Resp();
        // This state value sends the reply in WXEntryActivity to the auth flow; the login state in
        // the next test sends it to login instead.
        resp.state = "dyb_wx_game_state";
        resp.code = "wxcode1";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        await("wx answer", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // got then holds wxFail followed by the user-info answer.
                return got.size() == 2;
            }
        });
        assertTrue(got.toString(), got.get(1).startsWith("wx 微信用户"));
        // A second check answers with the same user info without another WeChat reply, so got
        // grows to three equal last entries.
        DYBSDK.checkWxAuth(cb);
        await("wx known", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return got.size() == 3;
            }
        });
        assertEquals(got.get(1), got.get(2));
    }

    @Test
    public void wxEntryRoutesWeChatLoginToTheGate() throws Exception {
        start();
        // String.valueOf turns a missing id into "null", so the comparison also works before any
        // login.
        String before = String.valueOf(UserManager.getInstance().getUserId());
        // This flow signs in a user who never passes the gate, so the next test must sign in
        // again.
        logged = false;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = "dyb_wx_login_state";
        resp.code = "wxlogin1";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        View d = dialog("et_id_card_num");
        // The user id has changed before the gate is passed; the dialog is then closed without
        // verifying.
        assertFalse(before.equals(UserManager.getInstance().getUserId()));
        v(d, "dyb_auth_btn_close").performClick();
    }

    @Test
    public void customerServiceOpensWithUserFields() throws Exception {
        loggedIn();
        DYBSDK.callCustomerService(act);
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        String url = i.getData().toString();
        // The URL carries the signed-in user id as partnerid, and customer_fields holds JSON whose
        // customField13 is the demo package name.
        assertTrue(url, url.contains("partnerid=" + UserManager.getInstance().getUserId()));
        assertTrue(url, i.getData().getQueryParameter("customer_fields").contains("customField13\":\"com.dorrivan.integrate.sdk"));
    }

    @Test
    public void forumAndChannelAbilities() throws Exception {
        start();
        assertTrue(DYBSDK.isSupportForum());
        DYBSDK.openForum(act);
        // Idled before reading the started intent, so work the call posted to the main looper has
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://www.taptap.com/app/10001/topic", started().getDataString());
        // This channel's flags: QQ login off, real-name support on.
        assertFalse(DYBSDK.isLoginByQQ());
        assertTrue(DYBSDK.isSupportRealName());
    }

    @Test
    public void floatWindowFollowsSetFloatVisible() throws Exception {
        loggedIn();
        DYBSDK.setFloatVisible(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Read from FloatWindowManager's static floatView; the same view is toggled, with an idle
        // after each call so posted changes have run.
        View f = ReflectionHelpers.getStaticField(FloatWindowManager.class, "floatView");
        assertEquals(View.VISIBLE, f.getVisibility());
        DYBSDK.setFloatVisible(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, f.getVisibility());
    }

    @Test
    public void shareInviteLikeAndMarket() throws Exception {
        start();
        ShareParams sp = new ShareParams();
        sp.setTitle("快来玩");
        sp.setContent("一起玩");
        sp.setUrl("http://example.invalid/g");
        InviteParams ip = new InviteParams();
        ip.setTitle("邀请");
        ip.setContent("来");
        GameShareCallBack share = new GameShareCallBack() {
            public void shareSuccess() {
                add("share");
            }

            public void shareFail() {
                add("shareFail");
            }

            public void shareCancel() {
            }
        };
        GameInviteCallBack invite = new GameInviteCallBack() {
            public void inviteSuccess() {
                add("invite");
            }

            public void inviteFail() {
                add("inviteFail");
            }

            public void inviteCancel() {
            }
        };
        GamePariseCallBack like = new GamePariseCallBack() {
            public void pariseSuccess() {
                add("like");
            }

            public void pariseFail() {
                add("likeFail");
            }

            public void pariseCancel() {
            }
        };
        // No activity handles send or market intents yet, so share, invite and like each answer
        // fail in call order and launchMarket only shows a toast.
        DYBSDK.share(act, sp, share);
        DYBSDK.invite(act, ip, invite);
        DYBSDK.parise(act, new PariseParams(), like);
        DYBSDK.launchMarket(act);
        awaitToast("未找到应用市场");
        assertEquals("[shareFail, inviteFail, likeFail]", got.toString());
        // One resolver registered for ACTION_SEND text/plain and for this package's market URI
        // lets the second share and like succeed.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "some.app";
        ri.activityInfo.name = "some.app.Main";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), ri);
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + act.getPackageName())), ri);
        DYBSDK.share(act, sp, share);
        // The started intent wraps the send intent in EXTRA_INTENT; its text is the content, a
        // newline, then the URL.
        Intent sent = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("一起玩\nhttp://example.invalid/g", sent.getStringExtra(Intent.EXTRA_TEXT));
        DYBSDK.parise(act, new PariseParams(), like);
        assertEquals("market://details?id=com.dorrivan.integrate.sdk", started().getDataString());
        // Invite is not called again, so only share and like are appended.
        assertEquals("[shareFail, inviteFail, likeFail, share, like]", got.toString());
    }

    @Test
    public void qzoneAndExpandablePayAreRefusedOnThisChannel() throws Exception {
        start();
        // an earlier order's callback must not hear about these calls
        ((com.dorrivan.integrate.manager.SDKListenerManager) ReflectionHelpers.getField(SDKDYB.getInstance(), "listenerManager"))
                .setPayCallBack(payCallBack());
        DYBSDK.qzonePay(act, "s1", "r1");
        DYBSDK.expandablePay(act, new HashMap<String, String>());
        awaitToast("当前渠道不支持该支付方式");
        // One toast per refused call, and got stays empty: neither method answers the pay
        // callback.
        assertEquals(2, java.util.Collections.frequency(toasts(), "当前渠道不支持该支付方式"));
        assertTrue(got.toString(), got.isEmpty());
    }
}
