package com.bytedance.applog;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Toutiao (Bytedance) AppLog SDK, which no registry serves.
 * Nothing is sent anywhere: the config and every event are kept in memory and logged.
 */
public class AppLog {

	private static final String TAG = "AppLog";
	private static InitConfig sConfig;
	private static final List<String> sEvents = new ArrayList<>();

	public static void init(Application application, InitConfig config) {
		sConfig = config;
		Log.i(TAG, "init: " + config);
	}

	public static void onResume(Activity activity) {
		record("resume " + activity.getClass().getName());
	}

	public static void onPause(Activity activity) {
		record("pause " + activity.getClass().getName());
	}

	static synchronized void record(String event) {
		if (sConfig == null) {
			Log.w(TAG, "not initialised, event dropped: " + event);
			return;
		}
		sEvents.add(event);
		Log.i(TAG, "event: " + event);
	}

	/** The events kept so far, oldest first. */
	public static synchronized List<String> getEvents() {
		return new ArrayList<>(sEvents);
	}
}
