/*
 * Buffers lifecycle calls that arrive before an activity listener is registered and replays them
 * later in arrival order. One shared instance holds the queue. addAction records a name and
 * bundle, and notifyActions drains the queue into the listener once it exists.
 */
package com.dorrivan.integrate.util;

import android.os.Bundle;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.callback.IActivityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道的生命周期回调设置之前收到的生命周期调用，先保存，回调设置后按顺序补发
 */
public class LifecycleHelper {

    private static LifecycleHelper instance;

    private final List<Action> actions = new ArrayList<>();

    private static class Action {
        final String name;
        final Bundle bundle;

        Action(String name, Bundle bundle) {
            this.name = name;
            this.bundle = bundle;
        }
    }

    public static synchronized LifecycleHelper getInstance() {
        if (instance == null) {
            instance = new LifecycleHelper();
        }
        return instance;
    }

    public synchronized void addAction(String name, Bundle bundle) {
        actions.add(new Action(name, bundle));
    }

    /**
     * 把保存的生命周期调用补发给 SDKDYB 当前的 activity 回调
     */
    public void notifyActions() {
        // With no listener yet, the queue is left untouched so a later call can still replay it.
        IActivityListener listener = SDKDYB.getInstance().getActivityCallback();
        if (listener == null) {
            return;
        }
        List<Action> pending;
        synchronized (this) {
            // The queue is copied and cleared under the lock, and the listener is called outside
            // it. This keeps listener code from running while the lock is held and lets new
            // actions queue in the meantime.
            pending = new ArrayList<>(actions);
            actions.clear();
        }
        for (Action action : pending) {
            LogUtil.i("notify lifecycle " + action.name);
            // Names other than these five, such as onDestroy, are dropped silently, and only
            // onCreate passes on the saved bundle.
            if ("onCreate".equals(action.name)) {
                listener.onCreate(action.bundle);
            } else if ("onStart".equals(action.name)) {
                listener.onStart();
            } else if ("onResume".equals(action.name)) {
                listener.onResume();
            } else if ("onPause".equals(action.name)) {
                listener.onPause();
            } else if ("onStop".equals(action.name)) {
                listener.onStop();
            }
        }
    }
}
