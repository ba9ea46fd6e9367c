package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Stand-in for the QQ open SDK's Tencent entry class, which no registry serves.
 * It keeps the app id and the session (token, expiry, open id) it is given. It cannot sign in:
 * login answers the listener with an error (no QQ app on the device, or no real QQ SDK to talk
 * to it), never with a made-up login.
 */
public class Tencent {

	private static final String TAG = "Tencent";
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private final String appId;
	private String accessToken;
	private String expiresIn;
	private String openId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		Log.i(TAG, "createInstance appId=" + appId);
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Log.i(TAG, "login appId=" + appId + ", scope=" + scope);
		boolean hasQq;
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			hasQq = true;
		} catch (PackageManager.NameNotFoundException e) {
			hasQq = false;
		}
		if (listener != null) {
			listener.onError(hasQq
					? new UiError(-1, "QQ登录不可用", "no QQ open SDK in this build")
					: new UiError(-6, "未安装QQ", "package " + QQ_PACKAGE + " not found"));
		}
		return -1;
	}

	public void logout(Context context) {
		Log.i(TAG, "logout openId=" + openId);
		accessToken = null;
		expiresIn = null;
		openId = null;
	}

	public void setAccessToken(String token, String expiresIn) {
		this.accessToken = token;
		this.expiresIn = expiresIn;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** QQ's answer comes back through onActivityResult; with no QQ app nothing was started, so there is none to hand on. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		Log.i(TAG, "onActivityResultData requestCode=" + requestCode + ", resultCode=" + resultCode);
		return false;
	}
}
