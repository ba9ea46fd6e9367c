package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Baidu's action-tracking (OCPC) SDK, which no registry serves.
 * Nothing is sent anywhere: the settings and every action are kept in memory and logged.
 */
public class BaiduAction {

	private static final String TAG = "BaiduAction";
	private static boolean sPrintLog;
	private static long sUserActionSetId;
	private static String sAppSecretKey;
	private static int sActivateInterval;
	private static int sPrivacyStatus;
	private static final List<String> sActions = new ArrayList<>();

	public static void setPrintLog(boolean printLog) {
		sPrintLog = printLog;
	}

	public static void init(Context context, long userActionSetId, String appSecretKey) {
		sUserActionSetId = userActionSetId;
		sAppSecretKey = appSecretKey;
		log("init id=" + userActionSetId);
	}

	public static void setActivateInterval(Context context, int days) {
		sActivateInterval = days;
		log("activate interval=" + days + " days");
	}

	public static void setPrivacyStatus(int status) {
		sPrivacyStatus = status;
		log("privacy status=" + status);
	}

	public static void logAction(String type) {
		logAction(type, null);
	}

	public static synchronized void logAction(String type, JSONObject actionParam) {
		if (sAppSecretKey == null) {
			log("not initialised, action dropped: " + type);
			return;
		}
		String action = actionParam == null ? type : type + " " + actionParam;
		sActions.add(action);
		log("action: " + action);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		log("permissions result " + requestCode + ": " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
	}

	/** The actions kept so far, oldest first. */
	public static synchronized List<String> getActions() {
		return new ArrayList<>(sActions);
	}

	private static void log(String msg) {
		if (sPrintLog) {
			Log.i(TAG, msg);
		}
	}
}
