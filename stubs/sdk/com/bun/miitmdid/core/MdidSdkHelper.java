/*
 * Stand-in for the MSA OAID SDK's MdidSdkHelper, which no registry serves.
 * This machine has no OAID/AAID/VAID provider, so the listener hears at once that ids are not
 * supported, with empty ids, and InitSdk returns 0 (answered synchronously).
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {

	public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
		if (isLogOn) {
			Log.i("MdidSdkHelper", "InitSdk " + context.getPackageName() + ": no id provider on this device");
		}
		if (listener != null) {
			listener.OnSupport(false, new IdSupplier() {
				@Override
				public String getOAID() {
					return "";
				}

				@Override
				public String getAAID() {
					return "";
				}

				@Override
				public String getVAID() {
					return "";
				}
			});
		}
		return 0;
	}
}
