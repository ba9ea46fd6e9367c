/*
 * Shared harness for the shell's Robolectric tests. The Web shadow records every URL a WebView
 * loads into urls, and up wraps System.out so each println also lands in log. await and seen poll
 * those two records, plus the toasts and the Android log, until a text appears. view, find and
 * click locate widgets by id name across popups, dialogs and the activity, while guest, login and
 * realName chain these into the login flow. Both records are static and shared by every test in
 * the JVM, so open clears them before each launch.
 */
package com.solnomex.kuaida;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** Base of the apps' tests: the stand-in server and its log, every URL a WebView loads, views of dialogs and popups by id name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShellCase.Web.class)
public abstract class ShellCase {
	/**
	 * Static because the shadow instance has no link to the test. Only open clears it, so a test
	 * that skips open sees URLs left over from earlier tests.
	 */
	public static final List<String> urls = new ArrayList<>();
	/**
	 * A StringBuffer, whose methods are synchronized, so other threads can print into it while
	 * await reads it.
	 */
	public static final StringBuffer log = new StringBuffer();
	protected Activity a;

	@Implements(WebView.class)
	public static class Web extends ShadowWebView {
		@Implementation
		protected void loadUrl(String url) {
			// Recorded before the shadow's own loadUrl runs, so the list keeps the call order,
			// including javascript: calls.
			urls.add(url);
			super.loadUrl(url);
		}
	}

	@BeforeClass
	public static void up() {
		// Only println(String) is copied into log. Other print and println overloads go straight
		// to the console without reaching it.
		System.setOut(new PrintStream(System.out, true) {
			@Override
			public void println(String x) {
				log.append(x).append('\n');
				super.println(x);
			}
		});
		StandInServer.start();
	}

	@AfterClass
	public static void down() {
		StandInServer.stop();
	}

	/**
	 * Both records are cleared first so await matches only what this launch produces. ready can be
	 * any text await sees, such as part of a URL or a toast.
	 */
	protected void open(Class<? extends Activity> type, String ready) throws Exception {
		urls.clear();
		log.setLength(0);
		a = ShellStart.launch(type);
		await(ready);
	}

	/**
	 * Calls the bridge entry the page would call. It only works when a is a MainActivity.
	 */
	protected void js(String name, String json) {
		((MainActivity) a).callJavaFunc(name, json);
	}

	/** Starts the shell and asks the page's login: a new guest, then the real-name form. */
	protected void guest() throws Exception {
		// Waits for a loaded URL containing &packageName=, which the game URL carries (see
		// ShellTest).
		open(MainActivity.class, "&packageName=");
		js("login", null);
		click("dyb_btn_guest");
	}

	/**
	 * Ends once the javascript: callback URL containing loginSuccess has been loaded.
	 */
	protected void login() throws Exception {
		guest();
		realName();
		await("loginSuccess");
	}

	/**
	 * Fills in and submits the real-name form. find waits up to 20 s for each field to appear.
	 */
	protected void realName() throws InterruptedException {
		((EditText) find("et_name")).setText("张三");
		((EditText) find("et_id_card_num")).setText("110101199003077774");
		click("btn_check");
	}

	/** Runs the app (main looper and its clock, background threads) until a loaded URL, a toast, the server log or the app log holds text. */
	protected String await(String text) throws InterruptedException {
		// Polls for at most 20 s of wall time. Each round advances the paused main looper's clock
		// by 30 ms so that delayed posts fire, then sleeps 20 ms to give background threads real
		// time. fail throws, which ends the loop.
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			String s = seen(text);
			if (s != null) {
				return s;
			}
			if (System.currentTimeMillis() > end) {
				fail("not seen: " + text + " in " + urls + ShellStart.toasts(a));
			}
		}
	}

	/**
	 * Searches URLs, then toasts, then the whole captured stdout, then Android log entries written
	 * as "tag: msg". It returns the matching entry whole, so a match in log returns all the output
	 * printed since open. ShellLoginTest's (?s) pattern relies on this.
	 */
	protected String seen(String text) {
		List<Object> all = new ArrayList<Object>(urls);
		all.addAll(ShellStart.toasts(a));
		all.add(log);
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			all.add(l.tag + ": " + l.msg);
		}
		for (Object o : all) {
			if (String.valueOf(o).contains(text)) {
				return String.valueOf(o);
			}
		}
		return null;
	}

	/** The view with this id name: on the latest popup, on the top-most showing dialog that shows it, else on the activity. */
	protected View view(String id) {
		int res = a.getResources().getIdentifier(id, "id", a.getPackageName());
		// Only the latest popup is tried, and only when it is showing and contains the id.
		PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
		if (p != null && p.isShowing() && p.getContentView().findViewById(res) != null) {
			return p.getContentView().findViewById(res);
		}
		List<Dialog> ds = ShadowDialog.getShownDialogs();
		// Dialogs are tried newest first. A view that exists but is not shown is skipped, so an
		// older dialog or the activity can supply one.
		for (int i = ds.size() - 1; i >= 0; i--) {
			View v = ds.get(i).isShowing() ? ds.get(i).findViewById(res) : null;
			if (v != null && v.isShown()) {
				return v;
			}
		}
		// The fallback to the activity does not check visibility. It returns null when the id is
		// found nowhere.
		return a.findViewById(res);
	}

	protected View find(String id) throws InterruptedException {
		// Polls like await for at most 20 s, asking view again each round because a dialog or
		// popup may appear once the looper has run.
		for (long end = System.currentTimeMillis() + 20000; view(id) == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		}
		if (view(id) == null) {
			fail("no view " + id + ShellStart.toasts(a));
		}
		return view(id);
	}

	protected void click(String id) throws InterruptedException {
		find(id).performClick();
		// idle runs only tasks already due on the main looper, not delayed ones, unlike await's
		// idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
