/*
 * Connects the update dialog's two buttons to CheckUpdate. Both choices first notify the listener
 * stored by CheckUpdate.check. Choosing update also shows a toast and starts
 * UpdateApkIntentService with the stored URL. check must have stored a listener first, or
 * getListener returns null.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.widget.Toast;

/**
 * 点击监听类
 */
class UpdateClickHandler implements UpdateDlgFragment.UpdateClickListener {

    private final CheckUpdate checkUpdate;
    private final String downloadUrl;
    private final Activity activity;

    UpdateClickHandler(CheckUpdate checkUpdate, Activity activity, String downloadUrl) {
        this.checkUpdate = checkUpdate;
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onUpdate() {
        // onFinish fires before the download starts, so the caller carries on while the service
        // downloads.
        checkUpdate.getListener().onFinish();
        Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
        UpdateApkIntentService.startService(activity, downloadUrl);
    }

    @Override
    public void onCancel() {
        checkUpdate.getListener().onFinish();
    }
}
