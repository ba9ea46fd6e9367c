/*
 * Writes SDK messages to logcat under one tag, shows toasts on the main thread, and forwards error
 * and info messages to a report endpoint. Nothing is sent until the SDK instance has config and
 * reports log reporting as enabled. Each sent message carries the user id, a client timestamp and
 * an MD5 signature built from config values.
 */
package com.dorrivan.integrate.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK日志：打印到logcat，服务器开启上报(SDKDYB.isReportLog)时同时上报到集成服务器
 */
public class LogUtil {

    private static final String TAG = "DYB_SDK";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text null, because Log throws on a null
        // message.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void toast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // Posting to the main looper lets worker threads, such as the update service, show a
        // toast, since Toast needs a looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 上报异常信息
     */
    public static void report(String msg) {
        // report logs locally first, so the error appears in logcat even when sending is off,
        // while reportLog only sends.
        e(msg);
        send("error", msg);
    }

    /**
     * 上报请求日志（地址、参数、返回）
     */
    public static void reportLog(String msg) {
        send("info", msg);
    }

    private static void send(String level, String msg) {
        SDKDYB sdk = SDKDYB.getInstance();
        SDKConfigData config = sdk.getSDKParams();
        // Both conditions are checked first, so messages logged before config is loaded are
        // dropped without building a request.
        if (!sdk.isReportLog() || config == null) {
            return;
        }
        String appKey = config.getValue("logKey");
        String advChannel = config.getValue("advChannel");
        String clientTime = DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("advChannel", advChannel);
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("level", level);
        params.put("msg", msg);
        params.put("clientTime", clientTime);
        // sign ==> md5(appKey+advChannel+clientTime+logSecret)
        params.put("sign", CryptogramUtil.md5(appKey + advChannel + clientTime + config.getValue("logSecret")));
        // 上报请求本身不再上报，避免循环
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "client/log/report", params,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String result, Object custom) {
                    }

                    @Override
                    public void onFault() {
                        // A failure is logged with Log directly rather than through e or report,
                        // so a failed report can never start another report.
                        Log.e(TAG, "report log fault");
                    }
                }, false);
    }
}
