/*
 * Each start or lifecycle test opens MainActivity afresh through ShellCase.open, after initAgain
 * has cleared the SDK's inited flag. It then awaits the server, plugin and tracker lines that the
 * start or event produces. The last two tests need no running start: one checks AppData's JSON
 * parsing directly, and the other builds MainActivity without setup and calls its private
 * callJsFunc by reflection.
 */
package com.solnomex.kuaida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.webkit.WebView;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServer;

/** The shell's start, failed start, back press and lifecycle (the SDK is set to init again for each), and the rules of its bridge. */
public class ShellTest extends ShellCase {

	@Before
	public void initAgain() {
		// The SDK object is a singleton kept across tests, so its inited flag is reset before each
		// one.
		SDKDYB.getInstance().setInited(false);
	}

	@Test
	public void k1StartInitsBothLayersThenLoadsTheGame() throws Exception {
		open(MainActivity.class, "&packageName=");
		// The first loaded URL must be the game URL with a numeric t and this package, for example
		// gameUrl?t=123&packageName=com.solnomex.kuaida.
		assertTrue(urls.get(0).matches(Pattern.quote(AppData.gameUrl) + "\\?t=\\d+&packageName=com\\.solnomex\\.kuaida"));
		await("POST /gc/sdk/init {app_id=1001");
		await("POST /api/submitInit {");
		await("TestPlugin init");
	}

	@Test
	public void k1FailedInitShowsItsToast() throws Exception {
		// With the server down the init fails. finally restarts it because the later tests in this
		// class still use it and down will stop it.
		StandInServer.stop();
		try {
			open(MainActivity.class, "初始化失败,请退出游戏重试");
			// A failed init must load no page at all.
			assertTrue(urls.isEmpty());
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void k6BackShowsTheExitDialogThenExits() throws Exception {
		open(MainActivity.class, "&packageName=");
		a.onBackPressed();
		// Back alone must not finish the activity; only the exit dialog's confirm does.
		assertTrue(!a.isFinishing());
		click("dyb_btn_exit_confirm");
		assertTrue(a.isFinishing());
		await("TestPlugin onExitApp");
	}

	@Test
	public void k7LifecycleAndPermissionResultsReachBothLayersPluginsAndTrackers() throws Exception {
		open(MainActivity.class, "&packageName=");
		MainActivity m = (MainActivity) a;
		// The Android log is cleared so the lines awaited below come from these calls.
		ShadowLog.clear();
		m.onPause();
		m.onResume();
		// A grant result of 0 is PackageManager.PERMISSION_GRANTED.
		m.onRequestPermissionsResult(7, new String[] {Manifest.permission.CAMERA}, new int[] {0});
		// Each line gets its own 20 s await. The order of the list does not matter, since seen
		// searches everything recorded.
		for (String s : Arrays.asList("TestPlugin onPause", "DybSdk: --------onPause", "AppLog: event: pause", "kuaishou pagePause",
				"TestPlugin onResume", "kuaishou pageResume", "BaiduAction: permissions result 7: [android.permission.CAMERA] [0]")) {
			await(s);
		}
	}

	@Test
	public void appDataParsesWithDefaultsAndReusesItsObjects() {
		// roleInfo is nulled first so the failed parse below can be seen to leave it null.
		AppData.roleInfo = null;
		AppData.initRoleInfo("{bad");
		assertNull(AppData.roleInfo);
		AppData.initRoleInfo("{\"roleId\":\"r1\",\"type\":3}");
		SubmitExtraDataParams r = AppData.roleInfo;
		// Fields that are missing take defaults: serverId is empty, level and VIP level are 1, and
		// balance is 0. type 3 becomes submitType.
		assertEquals(Arrays.asList("r1", "", "1", "1", "0", 3), Arrays.<Object>asList(r.getRoleId(), r.getServerId(),
				r.getRoleLevel(), r.getRoleVIPLevel(), r.getRoleBalance(), r.getSubmitType()));
		// A second parse fills the same object. Fields absent from this JSON go back to their
		// defaults (roleId becomes empty), and a missing type gives submitType 2.
		AppData.initRoleInfo("{\"roleLevel\":\"5\"}");
		assertSame(r, AppData.roleInfo);
		assertEquals(Arrays.<Object>asList("", "5", 2), Arrays.<Object>asList(r.getRoleId(), r.getRoleLevel(), r.getSubmitType()));
		// data that does not parse leaves nothing stale to send
		AppData.initRoleInfo("{\"roleId\":\"r2\",\"type\":\"x\"}");
		assertNull(AppData.roleInfo);

		// count 9 is not kept: payInfo reports a count of 1, with RMB, 无, 0 and an empty level as
		// defaults.
		AppData.initPayInfo("{\"money\":\"6\",\"count\":9}");
		PayParams p = AppData.payInfo;
		assertEquals(Arrays.<Object>asList("6", 1, "RMB", "无", "0", ""), Arrays.<Object>asList(p.getMoney(), p.getCount(),
				p.getCoinType(), p.getRoleParty(), p.getRoleBalance(), p.getRoleLevel()));
		// A JSON array is not a pay object, so payInfo is cleared.
		AppData.initPayInfo("[]");
		assertNull(AppData.payInfo);
	}

	@Test
	public void callJsFuncEscapesItsParameterAndTheBridgeIgnoresUnknownNames() {
		urls.clear();
		// get() without setup never runs onCreate, so there is no SDK init and no game load, and
		// urls holds only what this test causes. webView is therefore set by hand.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).get();
		m.webView = new WebView(m);
		// Inside the single-quoted JS argument, ' becomes \' and \ becomes \\. An empty parameter
		// drops the argument, and an empty name loads nothing.
		js(m, "f", "it's a \\ b");
		js(m, "g", "");
		js(m, "", "x");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("javascript:java2js.callJsFunc('f','it\\'s a \\\\ b')", "javascript:java2js.callJsFunc('g')"), urls);
		PayParams p = AppData.payInfo;
		// Neither an unknown name nor the one-argument logout may load a URL, and payInfo must
		// stay the same object even though the JSON would parse.
		m.callJavaFunc("nope", "{\"money\":\"1\"}");
		m.callJavaFunc("logout");
		ShadowLooper.idleMainLooper();
		assertEquals(2, urls.size());
		assertSame(p, AppData.payInfo);
	}

	private static void js(MainActivity m, String name, String param) {
		// callJsFunc is private, so it is reached by reflection with explicit String parameter
		// types.
		ReflectionHelpers.callInstanceMethod(m, "callJsFunc", ClassParameter.from(String.class, name), ClassParameter.from(String.class, param));
	}
}
