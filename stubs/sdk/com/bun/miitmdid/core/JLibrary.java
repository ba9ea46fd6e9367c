/*
 * Stand-in for the MSA OAID SDK's JLibrary, which no registry serves.
 * The real one loads the SDK's native library; this machine has none, so it only notes the call.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

	public static void InitEntry(Context context) {
		Log.i("JLibrary", "InitEntry " + context.getPackageName());
	}
}
