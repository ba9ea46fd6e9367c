/*
 * Runs the demo under DemoTestRunner with the SDK config set to simulate mode and statistics off
 * (logOpen 0). The config is patched only while act is still null, before start() sets it, so init
 * reads these keys. The server is stopped once, after all the tests. The tests cover the simulated
 * pay dialogs, the parameter-check alert for bad pay and role data, calls answered without the
 * channel, the guard against a second init, and the absence of statistics requests.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.WxUserInfo;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.sdk.DemoTestRunner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** A12 simulate mode (config simulate=true) with statistics off (logOpen=0), through the demo. */
@RunWith(DemoTestRunner.class)
public class SimulateModeTest extends IntBase {

    @Before
    public void up() throws Exception {
        // The keys are put only before start() has set act, so the SDK config is changed in place
        // before init reads simulate and logOpen.
        if (act == null) {
            SDKConfigData c = ComponentFactory.getInstance().getSDKConfigData(RuntimeEnvironment.getApplication());
            c.put("simulate", "true");
            c.put("logOpen", "0");
        }
        start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void simulatedPayShowsTheParamsAndAnswers() throws Exception {
        // In simulate mode, pay shows a dialog listing the passed params instead of ordering. OK
        // answers paid and Cancel answers payCancel, and no order request reaches the server.
        startPay(pay("6"));
        View d = dialog("dyb_simulate_ok");
        assertEquals("支付接口测试", ((TextView) v(d, "dyb_simulate_title")).getText().toString());
        assertTrue(((TextView) v(d, "dyb_simulate_msg")).getText().toString().startsWith("以下是传入的支付参数：\n\norderId=g"));
        v(d, "dyb_simulate_ok").performClick();
        startPay(pay("6"));
        v(dialog("dyb_simulate_cancel"), "dyb_simulate_cancel").performClick();
        assertEquals("[paid, payCancel]", got.toString());
        assertEquals(0, requested("POST /api/order"));
    }

    @Test
    public void parameterChecksNameWhatIsMissing() throws Exception {
        // A money of 6.5 fails the integer check, and a null serverName is reported as not filled;
        // both appear in one alert, one line each, money first.
        PayParams p = pay("6.5");
        p.setServerName(null);
        startPay(p);
        shadowOf(Looper.getMainLooper()).idle();
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("以下参数缺失或有误，请检查：\nmoney（须为整数，当前为6.5）\nserverName（未填写）", msg);
        // Submit type 4 is outside 1 to 3, so the role submit gets the same kind of alert; neither
        // rejected call reports anything to got.
        submit(4);
        shadowOf(Looper.getMainLooper()).idle();
        msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("以下参数缺失或有误，请检查：\nsubmitType（须为1进入游戏、2创建角色、3角色升级，当前为4）", msg);
        assertTrue(got.isEmpty());
    }

    @Test
    public void initIsAnsweredWithoutTheChannelAndSoAreItsCalls() throws Exception {
        // The init log shows no channel activity init, yet exit is still answered with didExit,
        // and the WeChat auth check is answered with onFailed, in call order.
        assertFalse(initLog, initLog.contains("init activity="));
        DYBSDK.exit(act, new GameExitCallBack() {
            public void didExit() {
                add("exit");
            }

            public void cancelExit() {
                add("cancelExit");
            }
        });
        DYBSDK.checkWxAuth(new GameCheckWxAuthCallBack() {
            public void onSuccess(WxUserInfo info) {
                add("wx");
            }

            public void onFailed() {
                add("wxFail");
            }
        });
        awaitGot("wx");
        assertEquals("[exit, wxFail]", got.toString());
    }

    @Test
    public void secondInitIsRefusedWithAWarning() throws Exception {
        // Init already ran in start(), so a second initSDK only shows the warning toast and
        // answers neither callback.
        DYBSDK.initSDK(act, new GameInitCallBack() {
            public void initSuccess() {
                add("init");
            }

            public void initFail() {
                add("initFail");
            }
        });
        awaitToast("检测到多次调用初始化，初始化成功后请勿再次调用，请检查代码~");
        assertTrue(got.isEmpty());
    }

    @Test
    public void logOffSendsNoStatistics() throws Exception {
        // A role creation completes, yet with logOpen 0 no init statistics were posted. The IP
        // request is awaited as a later marker, so a role report, had one been sent, would have
        // had time to arrive.
        submit(2);
        awaitGot("set");
        assertFalse(initReqs, initReqs.contains("POST /api/submitInit"));
        com.dorrivan.integrate.api.SDKDYB.getInstance().requestIp();
        awaitReq("GET /sdk.ip.php");
        assertEquals(0, requested("POST /api/reportRoleInfo"));
    }
}
