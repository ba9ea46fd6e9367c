/*
 * Stand-in for the TapTap forum SDK, which no registry serves.
 * Opens the game's TapTap page in the browser instead of the SDK's in-app forum.
 */
package com.taptap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Locale;

public class TapTapSdk {

	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE = 2;

	public static void openTapTapForum(Activity activity, String appId, int orientation, String extra, Locale locale) {
		Uri uri = Uri.parse("https://www.taptap.com/app/" + appId + "/topic");
		Log.i("TapTapSdk", "open forum " + uri + ", orientation=" + orientation + ", locale=" + locale);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("TapTapSdk", "no browser: " + e.getMessage());
		}
	}
}
