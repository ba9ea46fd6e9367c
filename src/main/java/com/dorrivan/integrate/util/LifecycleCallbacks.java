/*
 * Process-wide registry of live activities in creation order. The framework's activity lifecycle
 * callbacks feed it once init has registered the single instance. Other code reads the newest
 * activity or finishes them all through getInstance.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private LifecycleCallbacks() {
    }

    /**
     * Null until init runs, so getInstance returns null before that.
     */
    public static LifecycleCallbacks mInstance;

    public static void init(Application application) {
        // Only the first call creates and registers the tracker. Repeat calls do nothing, so no
        // activity is recorded twice.
        if (mInstance == null) {
            mInstance = new LifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(mInstance);
        }
    }

    public static LifecycleCallbacks getInstance() {
        return mInstance;
    }

    List<Activity> mActivitys = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mActivitys != null) {
            mActivitys.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null && mActivitys.isEmpty()) {
            return;
        }

        if (mActivitys.contains(activity)) {
            mActivitys.remove(activity);
        }
    }

    public void closeAllActivity() {
        if (mActivitys != null) {
            for (Activity act : mActivitys) {
                act.finish();
            }
        }
    }

    /**
     * Returns the most recently created activity that is still alive, not the one in front.
     * Resuming an older activity does not move it in the list.
     */
    public Activity getTopActivity() {
        if (mActivitys != null && !mActivitys.isEmpty()) {
            return mActivitys.get(mActivitys.size() - 1);
        }
        return null;
    }

}
