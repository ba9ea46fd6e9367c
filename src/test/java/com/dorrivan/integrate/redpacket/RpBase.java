/*
 * Base for the red-packet tests. Each test starts StandInServer, launches the shell's MainActivity
 * through ShellStart and runs it with the web view, and the server is stopped afterwards. Helpers
 * resolve view ids by name, poll a condition while pumping the main looper, and read the shown
 * toast texts. Other helpers log in as a guest through the login and real-name dialogs, submit a
 * role and open the float window's popup, and reach private fields and tagged views. Tests call
 * login before enter.
 */
package com.dorrivan.integrate.redpacket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.redpacket.bean.DybInfoBean;
import com.dorrivan.integrate.redpacket.bean.EnvConfigBean;
import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.view.EnvPopupWindow;
import com.dorrivan.integrate.redpacket.view.FloatWindowView;
import com.solnomex.kuaida.MainActivity;
import com.solnomex.kuaida.ShellStart;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Shared steps of the red-packet tests: the shell started against the stand-in, a guest login, a role entering. */
public abstract class RpBase {
    protected Activity act;

    @Before
    public void up() throws Exception {
        StandInServer.start();
        act = ShellStart.launch(MainActivity.class);
        ShellStart.run(act, 30000, act.findViewById(id("webView")));
    }

    @After
    public void down() {
        StandInServer.stop();
    }

    protected int id(String name) {
        // Ids are resolved by resource name in the app's package; getIdentifier gives 0 for an
        // unknown name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", act.getPackageName());
    }

    protected <T extends View> T v(View root, String name) {
        return root.findViewById(id(name));
    }

    protected void await(String what, Callable<Boolean> done) throws Exception {
        // The condition is polled for up to 20 seconds of wall time. Between checks the main
        // looper is idled and the thread sleeps 20 ms, so background work can move on. On timeout,
        // the error lists every toast shown so far.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what + ", toasts " + toasts());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after success delivers anything posted by the work that satisfied the
        // condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<Object> toasts() {
        List<Object> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Each toast's text is read by reflection from the "text" field of its Robolectric
            // shadow.
            texts.add(ReflectionHelpers.getField(Shadow.extract(t), "text"));
        }
        return texts;
    }

    protected void awaitToast(final String text) throws Exception {
        await("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return toasts().contains(text);
            }
        });
    }

    /** Guest sign-in through the game-center login dialog. */
    protected void login() throws Exception {
        // A one-element array lets the anonymous callback store the result for the wait below.
        final LoginResult[] got = new LoginResult[1];
        DYBSDK.login(act, "", new GameLoginCallBack() {
            public void loginSuccess(LoginResult result) {
                got[0] = result;
            }

            public void loginFail() {
            }
        });
        await("login dialog", new Callable<Boolean>() {
            public Boolean call() {
                return act.getFragmentManager().findFragmentByTag("userSwitchLoginDlg") != null;
            }
        });
        DialogFragment dlg = (DialogFragment) act.getFragmentManager().findFragmentByTag("userSwitchLoginDlg");
        // The guest button is found in the dialog window's decor view.
        v(dlg.getDialog().getWindow().getDecorView(), "dyb_btn_guest").performClick();
        await("real-name dialog", new Callable<Boolean>() {
            public Boolean call() {
                return auth() != null;
            }
        });
        Dialog d = auth();
        ((EditText) d.findViewById(id("et_name"))).setText("张三");
        ((EditText) d.findViewById(id("et_id_card_num"))).setText("110105198001010016");
        d.findViewById(id("btn_check")).performClick();
        await("login", new Callable<Boolean>() {
            public Boolean call() {
                // Login counts as done only when the callback has fired and DybInfoBean also
                // reports logged in.
                return got[0] != null && DybInfoBean.getInstance().isLogined();
            }
        });
    }

    private Dialog auth() {
        // The real-name dialog is a plain Dialog, picked out from the showing dialogs by its
        // id-card field.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id("et_id_card_num")) != null) {
                return d;
            }
        }
        return null;
    }

    /** Role submit (1 enter game, 2 create role), then the float window opens its popup. */
    protected EnvPopupWindow enter(int type, String roleId, String level) throws Exception {
        // The current float window is kept, so the wait below accepts only a different window
        // attached to a parent, not one left from an earlier enter.
        final FloatWindowView old = RedPacketManage.getInstance().getFloatWindowView();
        SubmitExtraDataParams p = new SubmitExtraDataParams();
        p.setSubmitType(type);
        p.setServerId("s1");
        p.setServerName("一区");
        p.setRoleId(roleId);
        p.setRoleName("角色" + roleId);
        p.setRoleLevel(level);
        DYBSDK.setData(act, p, new GameSetDataBack() {
            public void setDataSuccess() {
            }

            public void setDataFail() {
            }
        });
        await("float window", new Callable<Boolean>() {
            public Boolean call() {
                FloatWindowView f = RedPacketManage.getInstance().getFloatWindowView();
                return f != null && f != old && f.getParent() != null;
            }
        });
        FloatWindowView f = RedPacketManage.getInstance().getFloatWindowView();
        // Clicking the float window opens the popup, and idling lets it show before it is
        // returned.
        f.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return f.getPopupView();
    }

    protected EnvConfigBean cfg() {
        // The config comes from the EnvelopesRoleBean singleton, so each call reflects the latest
        // state held there.
        return EnvelopesRoleBean.getInstance().getEnvConfigBean();
    }

    protected String text(View root, String name) {
        return ((TextView) v(root, name)).getText().toString();
    }

    /** A private field, followed through the given names. */
    @SuppressWarnings("unchecked")
    protected static <T> T f(Object o, String... names) {
        for (String n : names) {
            // Each name steps one field deeper: f(pw, "envelopesCenterView", "shareDlg") reads the
            // shareDlg field of pw's envelopesCenterView. The unchecked cast fails only where the
            // caller uses the value.
            o = ReflectionHelpers.getField(o, n);
        }
        return (T) o;
    }

    /** The first view under root with this tag. */
    protected static View tagged(View root, Object tag) {
        // The search is depth-first, root first and children in order, and compares with
        // tag.equals, so an Integer tag such as 5 matches an equal boxed tag.
        if (tag.equals(root.getTag())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View x = tagged(((ViewGroup) root).getChildAt(i), tag);
            if (x != null) {
                return x;
            }
        }
        return null;
    }
}
