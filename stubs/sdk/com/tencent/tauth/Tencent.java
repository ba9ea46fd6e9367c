/*
 * Stand-in for the QQ open SDK's Tencent entry class, which no registry serves: a plain stand-in for
 * the QQ sign-in service. login signs the player in at once, with no QQ app or network: it answers the
 * listener's onComplete with the session JSON (access_token, expires_in, openid). The openid follows from
 * the app id and the device's Android id, so the same app on the same device is the same QQ user; the
 * access token is new at each sign-in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {

	private static final String TAG = "Tencent";
	/** Seconds a QQ access token lasts (90 days). */
	private static final long EXPIRES_IN = 7776000L;

	private final String appId;
	private String openId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		Log.i(TAG, "createInstance appId=" + appId);
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String user = UUID.nameUUIDFromBytes((appId + "|" + device).getBytes(StandardCharsets.UTF_8)).toString();
		Log.i(TAG, "login appId=" + appId + ", scope=" + scope);
		Map<String, Object> session = new HashMap<>();
		session.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
		session.put("expires_in", EXPIRES_IN);
		session.put("openid", user.replace("-", "").toUpperCase());
		listener.onComplete(new JSONObject(session));
		return 0;
	}

	public void logout(Context context) {
		Log.i(TAG, "logout openId=" + openId);
		openId = null;
	}

	public void setAccessToken(String token, String expiresIn) {
		Log.i(TAG, "setAccessToken, expires in " + expiresIn + " s");
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** QQ's answer comes back through onActivityResult; this stand-in answers login at once, so there is none to hand on. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		Log.i(TAG, "onActivityResultData requestCode=" + requestCode + ", resultCode=" + resultCode);
		return false;
	}
}
