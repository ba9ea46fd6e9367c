/*
 * Stand-in for the Toutiao (Bytedance) AppLog SDK, which no registry serves.
 * Nothing is sent anywhere: the config and every event are logged.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class AppLog {

	private static final String TAG = "AppLog";
	private static InitConfig sConfig;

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

	static void record(String event) {
		if (sConfig == null) {
			Log.w(TAG, "not initialised, event dropped: " + event);
			return;
		}
		Log.i(TAG, "event: " + event);
	}
}
