/*
 * Gives the integration tests one shared demo per test class. start() redirects stdout so the
 * StandInServer's request log lines land in reqs, launches MainActivity and waits for its init
 * toast; every later helper drives the SDK through that static activity. await() polls a condition
 * while idling the Robolectric main looper, and every other wait (toasts, requests, dialogs,
 * dialog fragments, callback answers in got) is a condition handed to it. Login and pay helpers
 * first clear the SDK's throttle fields and dismiss leftover dialog fragments, so repeated calls
 * within one class are not held back. reqs is cleared before each test and got belongs to one test
 * instance, while act, logged and initLog persist across the class.
 */
package com.dorrivan.integrate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.Http;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.sdk.MainActivity;
import com.solnomex.kuaida.ShellStart;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Shared steps of the integration tests: the demo started against the stand-in, the guest login, waits. */
public abstract class IntBase {
    /**
     * Null until start() has launched the demo; after that every test of the class reuses the same
     * activity.
     */
    protected static Activity act;
    /**
     * True while an adult is signed in; tests that log out or switch users reset it, so loggedIn()
     * signs in again instead of assuming a session.
     */
    protected static boolean logged;
    /** What the SDK logged under DYB_SDK while it started. */
    protected static String initLog = "";
    /** The stand-in's request lines ("POST /api/login {...}"), read from its log on stdout. */
    protected static final List<String> reqs = new ArrayList<>();
    /**
     * Callbacks may answer off the test thread, so the list is synchronized and every iteration
     * over it locks it explicitly.
     */
    protected final List<String> got = Collections.synchronizedList(new ArrayList<String>());

    /** The requests the start made. */
    protected static String initReqs;

    /**
     * Runs before every test, so request counts and awaitReq lookups see only what the current
     * test caused; the start-up requests stay in initReqs.
     */
    @Before
    public void clearReqs() {
        // Locked because the stdout hook appends from whatever thread the server logs on.
        synchronized (reqs) {
            reqs.clear();
        }
    }

    /** Starts the stand-in and the demo once per class (the SDK's state is static), waiting for its init toast. */
    protected static Activity start() throws Exception {
        // The guard makes the whole start-up run once; later calls only return the running
        // activity.
        if (act == null) {
            // Wraps System.out with an autoflushing stream that still prints every line and also
            // captures the tagged ones; it is installed before StandInServer.start() so no request
            // line is missed.
            System.setOut(new PrintStream(System.out, true) {
                @Override
                public void println(String x) {
                    super.println(x);
                    if (x != null && x.startsWith("[stand-in] ")) {
                        synchronized (reqs) {
                            reqs.add(x.substring(11));
                        }
                    }
                }
            });
            StandInServer.start();
            act = ShellStart.launch(MainActivity.class);
            // The init toast marks the SDK as ready; waiting for it keeps start-up requests and
            // log lines out of the first test's waits.
            await("init", new Callable<Boolean>() {
                public Boolean call() {
                    return toasts().contains("初始化成功！");
                }
            });
            // Snapshot taken before any later @Before clear, so the start-up requests can still be
            // inspected after reqs is reset.
            initReqs = reqs.toString();
            // Collected once here, because the plugin test needs hooks logged at start-up, before
            // its own log reading.
            for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("DYB_SDK")) {
                initLog += i.msg + ";";
            }
        }
        return act;
    }

    protected static void await(String what, Callable<Boolean> done) throws Exception {
        // Deadline of 20 seconds, checked before each poll.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what + ", toasts " + toasts());
            }
            // Idling runs the messages posted to the main looper (SDK callbacks, dialog and toast
            // work); without it, conditions that depend on them would never turn true. The 20 ms
            // sleep gives background network threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after success flushes work posted by the very callback that satisfied the
        // condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an answer starting with the text given. */
    protected void awaitGot(final String s) throws Exception {
        // Matching is by prefix, so "login " succeeds for any user id, and any earlier matching
        // entry in got counts as well.
        await(s + " in " + got, new Callable<Boolean>() {
            public Boolean call() {
                synchronized (got) {
                    for (String g : got) {
                        if (g.startsWith(s)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
    }

    /** Waits for a request whose log line starts with the text given; returns the line. */
    protected static String awaitReq(final String start) throws Exception {
        // A one-element array lets the anonymous Callable hand the matched line back to the
        // enclosing method.
        final String[] line = new String[1];
        await("request " + start, new Callable<Boolean>() {
            public Boolean call() {
                synchronized (reqs) {
                    // The loop scans the whole list and overwrites on every match, so when a
                    // request was repeated the newest line is returned.
                    for (String r : reqs) {
                        if (r.startsWith(start)) {
                            line[0] = r;
                        }
                    }
                }
                return line[0] != null;
            }
        });
        return line[0];
    }

    protected static int requested(String start) {
        int n = 0;
        synchronized (reqs) {
            for (String r : reqs) {
                n += r.startsWith(start) ? 1 : 0;
            }
        }
        return n;
    }

    protected void add(String s) {
        got.add(s);
    }

    protected static List<Object> toasts() {
        List<Object> texts = new ArrayList<>();
        // Each toast's text is read by reflection from its shadow's field "text"; String.valueOf
        // gives "null" for a toast without text, so comparisons never throw.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(t), "text")));
        }
        return texts;
    }

    protected static void awaitToast(final String text) throws Exception {
        await("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return toasts().contains(text);
            }
        });
    }

    protected static <T extends View> T v(View root, String name) {
        // Resolves the id by name in the demo's package resources, so SDK layouts are reached
        // without their R class; callers such as guest() and dialog() rely on a null result when
        // the named view is absent.
        return root.findViewById(act.getResources().getIdentifier(name, "id", act.getPackageName()));
    }

    /** The showing dialog that holds the view named, once there is one. */
    protected static View dialog(final String viewName) throws Exception {
        final View[] found = new View[1];
        await("dialog with " + viewName, new Callable<Boolean>() {
            public Boolean call() {
                // Every dialog ever shown is scanned, but only one still showing and holding the
                // view counts; when several match, the last one wins.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && v(d.getWindow().getDecorView(), viewName) != null) {
                        found[0] = d.getWindow().getDecorView();
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static void type(View root, String name, String text) {
        ((TextView) v(root, name)).setText(text);
    }

    /** An ID number with a valid check digit for the birth date yyyyMMdd. */
    protected static String idCard(String birth) {
        // Seventeen digits: a fixed six-digit prefix, the eight-digit birth date, then a fixed
        // "123".
        String s = "110101" + birth + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // The weighted digit sum mod 11 picks the check character from "10X98765432". For birth
        // "19900101" the digits of "11010119900101123" times w sum to 126, 126 % 11 = 5, and index
        // 5 is '7', giving "110101199001011237".
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        return s + "10X98765432".charAt(sum % 11);
    }

    /** Lifts the throttles a user's quick repeats meet (3 s a login or pay, 60 s a repeated game-center URL). */
    protected static void unthrottle() {
        // These names must match the SDK's private fields exactly: ReflectionHelpers throws if one
        // is renamed, and sdkCenter must already be set, which start() ensures.
        ReflectionHelpers.setStaticField(DYBSDK.class, "mLastLoginTime", 0L);
        ReflectionHelpers.setStaticField(DYBSDK.class, "mLastPayTime", 0L);
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(DybSdkMatrix.class, "sdkCenter"), "lastTime", 0L);
        ReflectionHelpers.setStaticField(Http.class, "lastUrl", "");
    }

    /** Guest sign-in through the game-center dialog up to the integration's real-name gate. */
    protected void guestLogin() throws Exception {
        // Throttles are lifted before the login call itself, since a login inside the window since
        // the previous one would be held back.
        unthrottle();
        logged = false;
        // Leftover dialog fragments from earlier tests are closed so fragmentView finds the fresh
        // login dialog, not an old one.
        FragmentManagerDlgUtils.dismissAll(act.getFragmentManager());
        DYBSDK.login(act, "", new GameLoginCallBack() {
            public void loginSuccess(LoginResult result) {
                add("login " + result.getUserId());
            }

            public void loginFail() {
                add("loginFail");
            }
        });
        guest();
    }

    /** Picks "guest" in the game-center login dialog, leaving a saved account first. */
    protected static void guest() throws Exception {
        // Clears the preferences file of that name before each sign-in, so state stored by earlier
        // sign-ins in the class does not carry over.
        act.getSharedPreferences("dyb_register_login_limit", 0).edit().clear().commit();
        View v = fragmentView("userSwitchLoginDlg", "signInDlg");
        // When the first dialog to show has no guest button, its switch-account button leads on to
        // userSwitchLoginDlg, which is awaited and used instead.
        if (v(v, "dyb_btn_guest") == null) {
            v(v, "dyb_btn_switch_account").performClick();
            v = fragmentView("userSwitchLoginDlg");
        }
        v(v, "dyb_btn_guest").performClick();
    }

    /** The view of the first of the dialog fragments named that shows. */
    protected static View fragmentView(final String... tags) throws Exception {
        final View[] found = new View[1];
        // The timeout message names only the first tag.
        await("dialog fragment " + tags[0], new Callable<Boolean>() {
            public Boolean call() {
                for (String tag : tags) {
                    DialogFragment f = (DialogFragment) act.getFragmentManager().findFragmentByTag(tag);
                    // A fragment may be added before its dialog exists or remain after it hides,
                    // so both are checked; tags are tried in the order given and the first showing
                    // one wins.
                    if (f != null && f.getDialog() != null && f.getDialog().isShowing()) {
                        found[0] = f.getDialog().getWindow().getDecorView();
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The demo's pay parameters with the money given. */
    protected static PayParams pay(String money) {
        PayParams p = new PayParams();
        // nanoTime makes order ids distinct across calls within one run.
        p.setOrderId("g" + System.nanoTime());
        p.setProductId("2336");
        p.setProductName("大礼包");
        p.setMoney(money);
        p.setRoleId("666");
        p.setRoleName("李青");
        p.setRoleLevel("99");
        p.setServerId("5");
        p.setServerName("班德尔城");
        return p;
    }

    /** DYBSDK.startPay past its throttles, answers noted in got. */
    protected void startPay(PayParams p) {
        // Same order as in guestLogin: stale fragments closed and throttles lifted before the
        // call, so the pay is not held back.
        FragmentManagerDlgUtils.dismissAll(act.getFragmentManager());
        unthrottle();
        DYBSDK.startPay(act, p, payCallBack());
    }

    /** A pay callback noting its answers in got. */
    protected GameNewPayCallBack payCallBack() {
        return new GameNewPayCallBack() {
            public void paySuccess() {
                add("paid");
            }

            public void payFail() {
                add("payFail");
            }

            public void payCancel() {
                add("payCancel");
            }

            public void payTransactionId(String id) {
                add("order " + id);
            }
        };
    }

    /** DYBSDK.setData with the demo's role and the submit type given. */
    protected void submit(int type) {
        SubmitExtraDataParams p = new SubmitExtraDataParams();
        p.setSubmitType(type);
        p.setRoleId("666");
        p.setRoleName("李青");
        p.setRoleLevel("10");
        p.setRoleVIPLevel("0");
        p.setRoleBalance("0");
        p.setServerId("2018");
        p.setServerName("班德尔城");
        DYBSDK.setData(act, p, new GameSetDataBack() {
            public void setDataSuccess() {
                add("set");
            }

            public void setDataFail() {
                add("setFail");
            }
        });
    }

    /** The next activity the demo started (its instrumentation is the one of the test that launched it). */
    protected static Intent started() {
        // Uses the activity's own mInstrumentation field; getNextStartedActivity removes the
        // intent it returns, so each call yields the next one and null once none remain.
        ShadowInstrumentation si = Shadow.extract(ReflectionHelpers.getField(act, "mInstrumentation"));
        return ReflectionHelpers.callInstanceMethod(si, "getNextStartedActivity");
    }

    /** Guest login that passes the gate as an adult. */
    protected void adultLogin() throws Exception {
        guestLogin();
        // The real-name dialog, recognised by its ID-card field, is what the integration shows
        // after the game-center sign-in.
        View d = dialog("et_id_card_num");
        type(d, "et_name", "张三");
        // A 1990 birth date makes the user an adult, so the gate lets the login answer through.
        type(d, "et_id_card_num", idCard("19900101"));
        v(d, "btn_check").performClick();
        awaitGot("login ");
        // Set only after the login answer arrived, so a timed-out login leaves logged false and
        // the next test retries.
        logged = true;
    }

    /** An adult logged in (once per class unless a test logged out). */
    protected void loggedIn() throws Exception {
        start();
        if (!logged) {
            adultLogin();
        }
        // Cleared after the login, so each test's got holds only its own answers, not the "login
        // ..." line.
        got.clear();
    }
}
