/*
 * Stand-in for Baidu's action-tracking (OCPC) SDK, which no registry serves.
 * Nothing is sent anywhere: the settings and every action are logged.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {

	private static final String TAG = "BaiduAction";
	private static boolean sPrintLog;
	private static String sAppSecretKey;

	public static void setPrintLog(boolean printLog) {
		sPrintLog = printLog;
	}

	public static void init(Context context, long userActionSetId, String appSecretKey) {
		// The context is ignored here, while Baidu's SDK needs it for its own work.
		sAppSecretKey = appSecretKey;
		log("init id=" + userActionSetId);
	}

	public static void setActivateInterval(Context context, int days) {
		log("activate interval=" + days + " days");
	}

	public static void setPrivacyStatus(int status) {
		log("privacy status=" + status);
	}

	public static void logAction(String type) {
		logAction(type, null);
	}

	public static void logAction(String type, JSONObject actionParam) {
		if (sAppSecretKey == null) {
			log("not initialised, action dropped: " + type);
			return;
		}
		String action = actionParam == null ? type : type + " " + actionParam;
		log("action: " + action);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		log("permissions result " + requestCode + ": " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
	}

	private static void log(String msg) {
		if (sPrintLog) {
			Log.i(TAG, msg);
		}
	}
}
