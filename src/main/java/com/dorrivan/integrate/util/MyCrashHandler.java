/*
 * Installs itself as the process-wide default handler for uncaught exceptions and keeps the
 * previous handler. Each crash's stack trace is sent through the error report and then passed on
 * to that previous handler.
 */
package com.dorrivan.integrate.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常：打印并上报后交给系统默认处理
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static MyCrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized MyCrashHandler getInstance() {
        if (instance == null) {
            instance = new MyCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second init would save this handler as its own predecessor and
        // recurse forever on a crash.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        // Reporting failures are swallowed so the crash still reaches the previous handler.
        try {
            LogUtil.report("crash in " + t.getName() + ": " + writer.toString());
        } catch (Throwable ignored) {
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
