/*
 * Launches the shell's MainActivity under Robolectric and reports how far the start got. Its
 * static helpers are also what ShellCase and the demo tests use. launch grants the manifest's
 * permissions, then builds the activity through setup. run pumps the main looper until a page
 * loads or an init toast appears, and toasts and print read what was shown from Robolectric's
 * shadows. Callers start StandInServer before launch and stop it afterwards.
 */
package com.solnomex.kuaida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Start of the game shell: `mvn -q test -Dtest=ShellStart`. Robolectric is the host: it creates AppAplication and
 * MainActivity, the stand-in server answers on 127.0.0.1:18765, and this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        try {
            Activity activity = launch(MainActivity.class);
            // Passing the WebView lets run stop as soon as any URL is loaded into it.
            WebView web = activity.findViewById(activity.getResources().getIdentifier("webView", "id", activity.getPackageName()));
            // url is null when 30 s pass, or when an init toast ends the wait before any load. The
            // lines below report that as no success.
            String url = run(activity, 30000, web);
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            System.out.println("SDK init: " + (url != null ? "success" : "no success (see the toasts)"));
            System.out.println("WebView loaded: " + url);
            print(activity);
        } finally {
            StandInServer.stop();
        }
    }

    /** Starts the activity as the user would after allowing the permissions the app's manifest asks for. */
    public static Activity launch(Class<? extends Activity> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions from the manifest Robolectric loaded.
        // Granting them all up front keeps permission requests out of the run.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // setup drives create, start, postCreate, resume and visible, so everything onCreate
        // starts has been called when this returns.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Lets the main looper and the background threads run until the WebView loads a page, an init toast shows or the time is up. */
    public static String run(Activity activity, long millis, WebView web) throws InterruptedException {
        // Polls on wall-clock time because network work runs on real threads. Each round runs
        // every task due on the main looper, then sleeps 50 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && (web == null || shadowOf(web).getLastLoadedUrl() == null)
                && !toasts(activity).toString().contains("初始化")) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle so that work posted by the final load or toast has run before the caller
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // null when no WebView was given, or when it loaded nothing within millis.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    /** The texts of the toasts shown so far. */
    static List<Object> toasts(Activity activity) {
        List<Object> texts = new ArrayList<>();
        for (Toast t : shadowOf(activity.getApplication()).getShownToasts()) {
            // The text is read by reflection from the Toast shadow's private field named text.
            texts.add(ReflectionHelpers.getField(Shadow.extract(t), "text"));
        }
        return texts;
    }

    /** Prints the toasts shown so far and the dialog on top, if any. */
    public static void print(Activity activity) {
        for (Object text : toasts(activity)) {
            System.out.println("toast: " + text);
        }
        // Only the latest dialog is reported, and only while it is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("dialog on screen: " + d.getClass().getName());
        }
    }
}
