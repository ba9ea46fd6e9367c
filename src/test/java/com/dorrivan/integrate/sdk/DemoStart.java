/*
 * Runs the SDK demo once under DemoTestRunner and prints where it ends up. StandInServer is
 * started first. launch creates MainActivity with its manifest permissions granted, run drives the
 * main looper until an init toast appears or 30 s pass, and print lists the toasts and any dialog.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;

import com.solnomex.kuaida.ShellStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Start of the SDK demo: `mvn -q test -Dtest=DemoStart`. Robolectric hosts the demo's MainActivity with the demo's
 * resource package; the stand-in server answers on 127.0.0.1:18765; this prints what the screen shows (the init toast).
 */
@RunWith(DemoTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        try {
            Activity activity = ShellStart.launch(MainActivity.class);
            // With a null WebView, run waits only for a toast containing 初始化 or for the 30000 ms
            // limit. Its return value is then always null, so it is ignored.
            ShellStart.run(activity, 30000, null);
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            ShellStart.print(activity);
        } finally {
            // The server is stopped in finally, so it also stops when launch or run throws.
            StandInServer.stop();
        }
    }
}
