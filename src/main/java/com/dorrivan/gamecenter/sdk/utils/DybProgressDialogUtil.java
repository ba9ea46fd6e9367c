/*
 * Keeps at most one non-cancelable loading dialog in a static field. Showing a new dialog first
 * dismisses the previous one, and dismissDialog does nothing when none is held.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求中的加载框
 */
public class DybProgressDialogUtil {

    private static ProgressDialog sDialog;

    public static void showProgressDialog(Activity activity) {
        dismissDialog();
        sDialog = new ProgressDialog(activity);
        sDialog.setMessage(activity.getString(ResourceUtil.getString("dyb_loading")));
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dismissDialog() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // Dropping the reference means a later show or dismiss starts from an empty state.
            sDialog = null;
        }
    }
}
