/*
 * Asks the backend whether a newer build exists, then either shows the update dialog or reports
 * that it is finished. check validates its arguments, stores the listener and calls checkVersion.
 * checkVersion builds signed POST parameters from SDK config and device data and sends them
 * asynchronously. The response callback then either calls onFinish or hands the download URL and
 * message to UpdateDlgFragment on the UI thread. The listener is kept in a field so that
 * UpdateClickHandler can reach it later through getListener.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUpdate {

    private OnCheckUpdateListener mListener;

    /**
     * 检查更新
     */
    public void check(Activity activity, OnCheckUpdateListener listener) {

        // With a null argument the method logs and returns without ever calling onFinish, so the
        // caller is not notified.
        if (activity == null) {
            LogUtil.e("check update activity is null");
            return;
        }

        if (listener == null) {
            LogUtil.e("check update listener is null");
            return;
        }

        // Stored before the request is sent, and the callbacks read this field only when the
        // response arrives. A second check started before the first response therefore replaces
        // the listener that both responses will notify.
        mListener = listener;

        checkVersion(activity);

    }

    OnCheckUpdateListener getListener() {
        return mListener;
    }

    private void checkVersion(final Activity context) {

        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(context);

        String logUrl = HttpUrl.getInstance().getUrl();

        StringBuffer versionUrl = new StringBuffer();
        versionUrl.append(logUrl);
        // The path is appended directly to the base URL from HttpUrl with no separator, so the
        // base must end with a slash.
        versionUrl.append("api/versionVerify");

        String advChannel = config.getValue("advChannel");//组装资料

        String appKey = config.getValue("logKey");

        String subChannel = config.getValue("subChannel");
        String appId = config.getValue("appId");
        String appSecret = config.getValue("logSecret");

        int gameVersion = DeviceUtil.getVersionCode(context);

        Map<String, Object> params = new HashMap<>();
        params.put("operatorOs", "android" + Build.VERSION.RELEASE);
        params.put("gameVersion", gameVersion);
        params.put("device", DeviceUtil.getDeviceId(context));
        params.put("appKey", appKey);
        params.put("advChannel", advChannel);
        params.put("advSubChannel", subChannel);

        // The sign value is the MD5 of gameVersion, advChannel, appId, appKey and appSecret,
        // concatenated in that order with no separators; appSecret itself is not put into params.
        StringBuffer md5Str = new StringBuffer();

        md5Str.append(gameVersion);
        md5Str.append(advChannel);
        md5Str.append(appId);
        md5Str.append(appKey);
        md5Str.append(appSecret);

        params.put("sign", CryptogramUtil.encryptMD5(md5Str.toString()));

        HttpConnectionUtil.asyncConnect(versionUrl.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {

            @Override
            public void onFault() {
                mListener.onFinish();
            }

            @Override
            public void onComplete(String response, Object custom) {
                try {
                    JSONObject jsonObj = new JSONObject(response);

                    int status = jsonObj.getInt("code");

                    // A code other than 200, a missing field or a parse exception all end in
                    // onFinish, so onFinish is called on every path where no dialog is shown.
                    if (status == 200) {

                        boolean needUpdate = jsonObj.getJSONObject("data").optBoolean("needUpdate", false);
                        // This local shadows the installed version and holds the server's version;
                        // a missing value defaults to 0. For example, server 5 against installed 4
                        // offers the update, while server 4 against installed 4 logs "不需要更新" and
                        // finishes.
                        long gameVersion = jsonObj.getJSONObject("data").optLong("gameVersion", 0);
                        String downloadUrl = jsonObj.getJSONObject("data").optString("downloadUrl", "");
                        String dlgMsg = jsonObj.getJSONObject("data").optString("content", "");

                        // 更新后台的版本号大于当前版本号才能更新
                        if (needUpdate && gameVersion > DeviceUtil.getVersionCode(context)) {

                            if (TextUtils.isEmpty(downloadUrl)) {
                                LogUtil.e("请去后台配置下载地址");
                                mListener.onFinish();
                            } else {
                                // On this path onFinish is not called here; the dialog is shown
                                // instead.
                                showDownloadDlg(context, dlgMsg, downloadUrl);
                            }

                        } else {
                            LogUtil.d("不需要更新");
                            mListener.onFinish();
                        }
                    } else {
                        mListener.onFinish();
                    }
                } catch (Exception e) {
                    LogUtil.e("checkVersion exception:" + e.getMessage());
                    mListener.onFinish();
                }
            }
        });
    }

    private void showDownloadDlg(final Activity activity, final String msg, final String downloadUrl) {
        // Fragment transactions are posted to the UI thread rather than run on whatever thread
        // delivers the HTTP callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDlgFragment.startFragment(activity, downloadUrl, msg);
            }
        });
    }

    public interface OnCheckUpdateListener {
        public void onFinish();
    }

}
