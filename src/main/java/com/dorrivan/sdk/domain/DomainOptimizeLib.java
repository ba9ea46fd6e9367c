/*
 * Probes one configured base URL on a new background thread, logs whether it answered and how long
 * that took, then hands the same URL to the listener on the main thread. The probe result never
 * changes what is delivered, and the type only appears in the log line.
 */
package com.dorrivan.sdk.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 域名优化：请求前确认某类接口使用的域名，并在主线程回调 onOptDomain
 * type：0 游戏中心，1 广告，2 聚合SDK
 * 当前只有配置中给出的一个域名，探测它是否可达（仅记录日志），不可达时也保留该域名，绝不替换为未知地址
 */
public class DomainOptimizeLib {

    private static final String TAG = "DomainOpt";
    private static final int TIMEOUT = 3000;

    private final String mUrl;
    private final int mType;
    private final boolean mPrintLog;

    public DomainOptimizeLib(String url, int type) {
        this(url, type, false);
    }

    public DomainOptimizeLib(String url, int type, boolean printLog) {
        this.mUrl = url;
        this.mType = type;
        this.mPrintLog = printLog;
    }

    public void request(Context context, final DomainOptListener listener) {
        // The Handler is created on the caller's thread but bound to the main looper, so the
        // callback runs on the main thread wherever request is called from.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // The probe blocks for up to the 3-second connect timeout plus the 3-second read
                // timeout before the listener is called.
                boolean reachable = check(mUrl);
                log("type=" + mType + ", domain=" + mUrl + ", reachable=" + reachable
                        + ", cost=" + (System.currentTimeMillis() - start) + "ms");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOptDomain(mUrl);
                    }
                });
            }
        }).start();
    }

    /**
     * 域名是否有应答（任何 HTTP 状态码都算可达）
     */
    private boolean check(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode gives -1 when the reply isn't valid HTTP, which counts as
            // unreachable. Timeouts and other exceptions give false too.
            return conn.getResponseCode() > 0;
        } catch (Exception e) {
            log("check failed: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void log(String msg) {
        if (mPrintLog) {
            Log.i(TAG, msg);
        }
    }
}
