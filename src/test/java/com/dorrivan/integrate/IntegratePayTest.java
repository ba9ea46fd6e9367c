/*
 * Checks the integration layer around the game-center SDK: the real-name gate at login, minor
 * limits on play time and pay, order creation and pay-way routing, role submits and their uploads,
 * plugin hooks, and the signing helpers. Tests drive DYBSDK through IntBase's shared demo and
 * StandInServer, switching server behaviour with its static fields or FixedAnswer and SDK
 * behaviour with SDKConfigData keys, each restored in finally so later tests see defaults. Results
 * come from got, toasts, dialog text and captured request lines.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.CustomerServiceVipInfo;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.sdk.DemoTestRunner;
import com.dorrivan.integrate.util.CryptogramUtil;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import standin.FixedAnswer;
import standin.StandInServer;

/** The integration half of login (real-name gate), pay (order, pay ways) and submit (uploads), plugins, signs. */
@RunWith(DemoTestRunner.class)
public class IntegratePayTest extends IntBase {

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void gateKeepsOutUntilVerified() throws Exception {
        start();
        guestLogin();
        View d = dialog("et_id_card_num");
        type(d, "et_name", "张三");
        // Too short: the length check answers before any format check.
        type(d, "et_id_card_num", "123");
        v(d, "btn_check").performClick();
        awaitToast("请输入18位身份证号码");
        // Right length but wrong check digit (idCard gives 7 here), so the format toast appears
        // and the button stays enabled for another try.
        type(d, "et_id_card_num", "110101199001011230");
        v(d, "btn_check").performClick();
        awaitToast("请输入正确的身份证号码");
        assertTrue(v(d, "btn_check").isEnabled());
        // Closing the gate without verifying makes the login answer fail.
        v(d, "dyb_auth_btn_close").performClick();
        awaitGot("loginFail");
        SDKConfigData c = SDKDYB.getInstance().getSDKParams();
        // With authClose true, the guest login answers success with no gate interaction.
        c.put("authClose", "true");
        try {
            guestLogin();
            awaitGot("login ");
        } finally {
            c.put("authClose", "false");
        }
    }

    @Test
    public void minorPlaysCountedTimeAndPaysWithinLimits() throws Exception {
        start();
        guestLogin();
        View d = dialog("et_id_card_num");
        type(d, "et_name", "小明");
        // A 2012 birth date makes a minor, so a tips dialog precedes the login answer.
        type(d, "et_id_card_num", idCard("20120101"));
        v(d, "btn_check").performClick();
        View tips = dialog("tv_msg");
        assertEquals("您是未成年用户，根据国家防沉迷规定，今日还可游戏90分钟。", ((TextView) v(tips, "tv_msg")).getText().toString());
        v(tips, "btn_sure").performClick();
        awaitGot("login ");
        // 60 is above the single-payment limit quoted in the dialog, so the pay answers fail.
        startPay(pay("60"));
        awaitGot("payFail");
        assertEquals("根据国家规定，8-16周岁用户单次充值不能超过50元", ((TextView) v(dialog("tv_msg"), "tv_msg")).getText().toString());
        // Advancing the main looper's clock 90 minutes uses up the day's time; the submitted
        // online time is 90 × 60 = 5400 seconds, and confirming logs the user out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90));
        tips = dialog("tv_msg");
        assertEquals("您是未成年用户，今日的游戏时长已用完，将退出登录。", ((TextView) v(tips, "tv_msg")).getText().toString());
        assertTrue(awaitReq("POST /antiIndulgence/submitOnlineTime").contains("onlineTime=5400"));
        v(tips, "btn_sure").performClick();
        awaitToast("收到退出回调！");
    }

    @Test
    public void payMakesOrderThenGoesToChannelPay() throws Exception {
        loggedIn();
        PayParams p = pay("6");
        p.setProductName("大礼包&券 100%");
        startPay(p);
        fragmentView("selectPayDlg");
        // payTransactionId answers before the pay dialog's checks; substring(6) strips "order " to
        // get the id the payWay request must carry.
        assertTrue(got.toString(), got.get(0).startsWith("order T"));
        assertTrue(awaitReq("POST /api/payWay").contains("transactionId=" + got.get(0).substring(6)));
        awaitReq("POST /client/log/payment");
        // the order's fields reach the server whole: it echoes exInfo back
        assertEquals("大礼包&券 100%", new JSONObject((String) ReflectionHelpers.getField(p, "oExInfo")).getString("goods_name"));
        // a refused order answers the game, even when the answer carries a data object
        try (FixedAnswer a = new FixedAnswer("/api/order", "{\"code\":1003,\"error_msg\":\"用户不存在\","
                + "\"data\":{\"transactionId\":\"T0\",\"oExInfo\":\"\",\"channelProduct\":\"2336\"}}")) {
            startPay(pay("6"));
            awaitGot("payFail");
        }
    }

    @Test
    public void payWayAnswersPickPageClosureOrChannel() throws Exception {
        loggedIn();
        // With wapPay the server answers with a page, which the SDK loads into a WebView that
        // contains the transaction id.
        StandInServer.wapPay = true;
        try {
            startPay(pay("6"));
            WebView web = v(dialog("dyb_py_webview"), "dyb_py_webview");
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(got.get(0).substring(6)));
        } finally {
            StandInServer.wapPay = false;
        }
        String user = UserManager.getInstance().getUserId();
        // A confined user's pay is closed; the SDK's own confined flag is reset too, so later
        // orders go through.
        StandInServer.confined.add(user);
        try {
            startPay(pay("6"));
            awaitToast("DYBSDK:支付关闭");
        } finally {
            StandInServer.confined.remove(user);
            SDKDYB.getInstance().setConfined(false);
        }
        // Messages 2 and 1 go straight to SDKDYB's handler: 2 shows the network toast and leaves
        // no pay dialog, 1 opens the pay selection again once throttles are lifted.
        Handler h = ReflectionHelpers.getField(SDKDYB.getInstance(), "mHandler");
        h.sendEmptyMessage(2);
        awaitToast("请检查您的网络连接状态后重试");
        assertTrue(act.getFragmentManager().findFragmentByTag("selectPayDlg") == null);
        unthrottle();
        h.sendEmptyMessage(1);
        fragmentView("selectPayDlg");
    }

    @Test
    public void submitUploadsByTypeUnlessLimited() throws Exception {
        loggedIn();
        submit(1);
        awaitReq("POST /api/submitEntergame");
        awaitReq("POST /api/selectRoleVipStatus");
        // One ENTER_GAME submit causes all three uploads; the game-center line begins with app_id
        // and the sub type name.
        awaitReq("POST /gc/sdk/submit {app_id=1001 sub_type=ENTER_GAME");
        submit(2);
        awaitReq("POST /gc/sdk/submit {app_id=1001 sub_type=CREATE_ROLE");
        // Three role reports by now; with limitSubmitRole set the count must stay 3.
        await("role reports", new Callable<Boolean>() {
            public Boolean call() {
                return requested("POST /api/reportRoleInfo") == 3;
            }
        });
        SDKConfigData c = SDKDYB.getInstance().getSDKParams();
        c.put("limitSubmitRole", "true");
        try {
            submit(3);
            awaitReq("POST /gc/sdk/submit {app_id=1001 sub_type=LEVEL_UP");
            SDKDYB.getInstance().requestIp();
            // The IP request is awaited after the LEVEL_UP submit so that any role report it would
            // cause has had time to arrive.
            awaitReq("GET /sdk.ip.php");
            assertEquals(3, requested("POST /api/reportRoleInfo"));
        } finally {
            c.put("limitSubmitRole", "false");
        }
        // VIP answers without their data object read as not VIP
        UploadServer.isVip = true;
        // Both set away from their cleared values first, so the reset is observable.
        UploadServer.vipInfo = new CustomerServiceVipInfo();
        try (FixedAnswer a = new FixedAnswer("/api/selectRoleVipStatus", "{\"code\":200,\"error_msg\":\"\"}");
             FixedAnswer b = new FixedAnswer("/api/getVipStatus", "{\"code\":200,\"error_msg\":\"\"}")) {
            UploadServer.queryVipInfo("666");
            UploadServer.getVipInfo("2018", "666");
            await("VIP state cleared", new Callable<Boolean>() {
                public Boolean call() {
                    return !UploadServer.isVip && UploadServer.vipInfo == null;
                }
            });
        }
    }

    @Test
    public void pluginsHearEveryHook() throws Exception {
        start();
        adultLogin();
        // Each of these calls should reach the matching hook of the test plugin, read from the
        // DYB_SDK log.
        DYBSDK.onResume();
        DYBSDK.onPause();
        submit(2);
        submit(3);
        startPay(pay("6"));
        fragmentView("selectPayDlg");
        DYBSDK.exit(act, null);
        shadowOf(Looper.getMainLooper()).idle();
        String log = "";
        for (org.robolectric.shadows.ShadowLog.LogItem i : org.robolectric.shadows.ShadowLog.getLogsForTag("DYB_SDK")) {
            log += i.msg + ";";
        }
        // init was logged during start() and kept in initLog, so it is prepended.
        log = initLog + log;
        for (String hook : new String[]{"init", "onRegister", "onResume", "onPause", "onRoleCreate", "onRoleUpgrade", "onCreateOrder", "onExitApp"}) {
            assertTrue(hook + " in " + log, log.contains("TestPlugin " + hook));
        }
    }

    @Test
    public void signsSortAndHashAsTheServerReads() throws Exception {
        loggedIn();
        // Inserted out of order; createLinkString sorts by key and joins key=value with '&', as
        // the expected string shows.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", 9);
        m.put("appKey", "k");
        m.put("advChannel", "900001");
        assertEquals("advChannel=900001&appKey=k&userId=9", UserManager.createLinkString(m));
        // Both md5 and encryptMD5 return 32 lower-case hex characters, as these expected values
        // show.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CryptogramUtil.md5(""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", CryptogramUtil.encryptMD5("123456"));
        assertEquals("aed1dfbc31703955e64806b799b67645", CryptogramUtil.md5("中"));
    }
}
