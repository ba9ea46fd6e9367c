/*
 * Drives the SDK on a plain Robolectric Activity with StandInServer running: before each test the
 * server starts, ComponentFactory is initialised and SDKDYB gets the activity, and after each test
 * the offered version is reset and the server stopped. One test fires the public DYBSDK calls
 * without ever calling initSDK and counts the toasts, and one reads the plugin config. Two tests
 * run CheckUpdate: first with no newer version and then with the server down, and then with
 * version 5 offered. In the version 5 case the dialog's update button queues
 * UpdateApkIntentService, whose work the test runs by hand before checking progress and the
 * install intent.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivan.integrate.plugin.PluginBean;
import com.dorrivan.integrate.plugin.XMLParser;
import com.dorrivan.integrate.update.CheckUpdate;
import com.dorrivan.integrate.update.UpdateApkIntentService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Rules before init (records, throttles), the plugin config and the update check, on a bare activity of the shell. */
@RunWith(RobolectricTestRunner.class)
public class IntegrateRulesTest extends IntBase {

    @Before
    public void up() {
        act = Robolectric.setupActivity(Activity.class);
        StandInServer.start();
        // Both steps run before every test, so the SDK has a context; DYBSDK.initSDK is never
        // called in this class, which the first test depends on.
        ComponentFactory.getInstance().init(act);
        com.dorrivan.integrate.api.SDKDYB.getInstance().setContext(act);
    }

    @After
    public void down() {
        // offeredVersion is static, so it is reset here; otherwise the 5 set by the download test
        // would make the next test's check find an update.
        StandInServer.offeredVersion = 0;
        StandInServer.stop();
    }

    @Test
    public void callsBeforeInitOnlyToastAndThrottle() throws Exception {
        DYBSDK.login(act, "", null);
        DYBSDK.login(act, "", null);
        DYBSDK.switchAccount(act, null);
        DYBSDK.switchListener(act, null);
        DYBSDK.setData(act, role(), null);
        DYBSDK.exit(act, null);
        DYBSDK.logout(act, null);
        DYBSDK.startPay(act, pay("6"), null);
        DYBSDK.startPay(act, pay("6"), null);
        // Toasts are posted through the main looper, so it is idled before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Nine calls give eight toasts in all: seven of the first text and one of the second, with
        // nothing else shown, so one of the nine calls shows no toast.
        assertEquals(7, Collections.frequency(toasts(), "SDK尚未初始化！"));
        assertEquals(1, Collections.frequency(toasts(), "请求频繁，请稍后重试~"));
        assertEquals(8, toasts().size());
    }

    private static com.dorrivan.integrate.bean.SubmitExtraDataParams role() {
        com.dorrivan.integrate.bean.SubmitExtraDataParams p = new com.dorrivan.integrate.bean.SubmitExtraDataParams();
        p.setSubmitType(1);
        return p;
    }

    @Test
    public void pluginConfigListsTestPluginWithItsParams() {
        // Exactly one plugin entry is expected, carrying its class name and two params read into
        // its map.
        List<PluginBean> plugins = XMLParser.getPluginConfig(act);
        assertEquals(1, plugins.size());
        assertEquals("com.dorrivan.integrate.plugin.TestPlugin", plugins.get(0).getClassName());
        assertEquals("DYB_SDK", plugins.get(0).getMaps().get("tag"));
        assertEquals("1001", plugins.get(0).getMaps().get("appId"));
    }

    @Test
    public void updateCheckFinishesWithoutNewerVersionOrServer() throws Exception {
        // First run: the server is up, but offeredVersion is at its reset value, so the check must
        // end in onFinish.
        check();
        awaitGot("finish");
        // Second run: with the server stopped, the check must still reach onFinish rather than
        // hang; got is cleared so the wait sees only the new callback.
        StandInServer.stop();
        got.clear();
        check();
        awaitGot("finish");
        // Neither run leaves the update dialog, which is looked up under the empty tag.
        assertEquals(null, act.getFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        // Version 5 is above the current version 1 named in the dialog text, so the check opens
        // the update dialog instead of finishing.
        StandInServer.offeredVersion = 5;
        check();
        await("update dialog", new Callable<Boolean>() {
            public Boolean call() {
                return act.getFragmentManager().findFragmentByTag("") != null;
            }
        });
        View d = ((DialogFragment) act.getFragmentManager().findFragmentByTag("")).getView();
        assertEquals("发现新版本（5），当前版本 1，请更新后继续游戏。", ((TextView) v(d, "tv_dlg_msg")).getText().toString());
        v(d, "btn_update").performClick();
        // The click only records the service start. The test builds the service from that intent
        // and calls the protected onHandleIntent by reflection, so the download runs on the test
        // thread.
        Intent service = shadowOf(act.getApplication()).getNextStartedService();
        UpdateApkIntentService s = Robolectric.buildIntentService(UpdateApkIntentService.class, service).create().get();
        ReflectionHelpers.callInstanceMethod(s, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, service));
        // Progress updates reach the dialog through the main looper, so it is idled before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件大小:1MB", ((TextView) v(d, "tv_file_size")).getText().toString());
        assertEquals("100%", ((TextView) v(d, "tv_progress")).getText().toString());
        assertEquals(100, ((ProgressBar) v(d, "progress_bar")).getProgress());
        // After reaching 100%, an install activity is started with the APK MIME type, a content
        // URI from the app's file provider and a read grant, so the installer can open the file.
        Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString(), install.getDataString().startsWith("content://com.solnomex.kuaida.fileprovider/"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A found update holds the game: onFinish never fires.
        assertFalse(got.contains("finish"));
    }

    /**
     * Each check gets a listener whose only effect is to record "finish" in got.
     */
    private void check() {
        new CheckUpdate().check(act, new CheckUpdate.OnCheckUpdateListener() {
            public void onFinish() {
                add("finish");
            }
        });
    }
}
