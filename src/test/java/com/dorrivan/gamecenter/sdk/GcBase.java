/*
 * Base for the Robolectric game-center tests. StandInServer runs for the whole class, and before
 * each test a fresh Activity is built, phone permissions and ANDROID_ID set, static SDK state
 * reset and DybSdkMatrix initialised with params(), so every test starts logged out with "init"
 * first in heard. The listeners made here write what they receive as short strings into heard.
 * until() turns the main looper while the SDK's background work reaches the server, so tests poll
 * for results instead of blocking. The view helpers find dialogs by fragment tag and views by
 * resource name.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkCenter;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.Http;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Game-center tests: the stand-in server, an Activity with the SDK inited as DYBGWSDK does, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class GcBase {
    protected Activity act;
    /** What the listeners heard, in order. */
    protected final List<String> heard = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void initSdk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Fixed so a test can check the device id the SDK picks up; g1 expects this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The float view is held in a static field and would otherwise still point at the previous
        // test's Activity.
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "floatView", null);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared here as well, since the previous test's calls may have set the throttle time.
        again();
        // Every test begins logged out, whatever the last test left in the singleton.
        DybLoginBean.getInstance().setLogined(false);
        init(params());
    }

    protected void init(DybInitParams p) throws Exception {
        // Emptied first so the wait below ends on this init's own answer, not an older entry.
        heard.clear();
        // Resets Http's static lastUrl so each init starts without the value an earlier test left.
        ReflectionHelpers.setStaticField(Http.class, "lastUrl", "");
        DybSdkMatrix.init(act, p, new DybInitListener() {
            public void onSuccess() { heard.add("init"); }
            public void onFailed(String error) { heard.add("initFail " + error); }
        });
        // Ends on either onSuccess or onFailed, since both add an entry.
        until(() -> !heard.isEmpty());
    }

    protected DybInitParams oauth() {
        DybInitParams p = params();
        p.setOpenOauthLogin(true);
        return p;
    }

    /** Lifts DybSdkCenter's 3 s gap between login, pay and exit calls, as if the player waited. */
    protected static void again() {
        // With lastTime at 0, the time since the last call looks huge, so the 3 s check passes on
        // the next call.
        ReflectionHelpers.setStaticField(DybSdkCenter.class, "lastTime", 0L);
    }

    protected DybInitParams params() {
        DybInitParams p = new DybInitParams();
        p.setAppId("1001");
        p.setAppKey("gc_demo_key");
        p.setChannel("1");
        p.setSubchannel("0");
        p.setDebug(true);
        p.setAdGameId("2001");
        p.setAdAppKey("ad_demo_key");
        p.setOpenFloatWindow(true);
        p.setOpenEnvelopesFloatWindow(true);
        p.setWxAppId("wx0000000000000001");
        p.setQqAppId("101000001");
        // 100 means every pay event is sampled; percentSamplesPayEvents lowers it itself.
        p.setSubmitPayEventPercent(100);
        return p;
    }

    /** Runs the main looper (its clock kept with the wall clock) and the background threads until cond holds; 20 s at most. */
    protected void until(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            assertTrue("timed out; heard " + heard + ", toast " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            // Each round moves the looper clock 100 ms, running posted and delayed tasks; the
            // sleep then gives the real background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // A last idle runs whatever the satisfying callback posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitHeard(String prefix) throws Exception {
        until(() -> heard.stream().anyMatch(s -> s.startsWith(prefix)));
    }

    protected String last() {
        // Throws if nothing was heard yet.
        return heard.get(heard.size() - 1);
    }

    protected DialogFragment dlg(String tag) {
        return (DialogFragment) act.getFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the dialog with that tag to show, and gives its view. */
    protected View shown(String tag) throws Exception {
        // All three checks are needed: the fragment can be found by tag before its view is created
        // or before it is added.
        until(() -> dlg(tag) != null && dlg(tag).getView() != null && dlg(tag).isAdded());
        return dlg(tag).getView();
    }

    protected static <T extends View> T v(View root, String id) {
        // Ids are looked up by name at run time, so a name that does not exist in the resources
        // gives a null view here.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    protected static void click(View root, String id) {
        // performClick returns false when the view has no click listener, which fails with the id
        // as the message.
        assertTrue(id, v(root, id).performClick());
    }

    protected static void type(View root, String id, String text) {
        ((EditText) v(root, id)).setText(text);
    }

    protected String str(String name) {
        return act.getString(act.getResources().getIdentifier(name, "string", act.getPackageName()));
    }

    protected DybSdkLoginListener loginListener() {
        return new DybSdkLoginListener() {
            // Tests split this on spaces: index 1 is the user id, index 2 the first-login flag.
            public void onSuccess(long userId, String userToken, boolean isFirstLogin) { heard.add("login " + userId + " " + isFirstLogin); }
            public void onFailed(String error) { heard.add("loginFail " + error); }
        };
    }

    protected DybSdkPayListener payListener() {
        return new DybSdkPayListener() {
            public void onSuccess() { heard.add("paid"); }
            public void onFailed(String error) { heard.add("payFail " + error); }
        };
    }

    /** Runs one UserAction call and gives what its listener got: the answer, or "fail: " and the message. */
    protected Object ua(Consumer<UserActionListener> call) throws Exception {
        AtomicReference<Object> r = new AtomicReference<>();
        call.accept(new UserActionListener() {
            // A null answer becomes "ok" so r is set and until can end.
            public void onSuccess(Object obj) { r.set(obj == null ? "ok" : obj); }
            // Failures become "fail: " plus the message, the form the tests compare against.
            public void onFailed(Object obj) { r.set("fail: " + SdkUtil.toMessage(act, obj)); }
        });
        until(() -> r.get() != null);
        return r.get();
    }

    /** Starts the login and answers the first screen with a fresh registered account; gives its name. */
    protected String registerAndLogin() throws Exception {
        DybSdkMatrix.executeLogin(act, loginListener());
        View d = shown("userSwitchLoginDlg");
        click(d, "dyb_tv_to_register");
        // nanoTime in base 36 gives a name unique per run; the "u" prefix matters, because a name
        // starting with a digit is refused by the register form.
        String name = "u" + Long.toString(System.nanoTime(), 36);
        type(d, "dyb_et_reg_account", name);
        type(d, "dyb_et_reg_pwd", "abc123");
        type(d, "dyb_et_reg_pwd_confirm", "abc123");
        click(d, "dyb_btn_register");
        waitHeard("login ");
        // Lets the test's next login, pay or exit call through at once.
        again();
        return name;
    }
}
