/*
 * Downloads an APK from a URL on the IntentService worker thread and saves it under the app's
 * external downloads folder, or under the cache folder when that is unavailable. startService
 * wraps an optional Handler in a Messenger extra. onHandleIntent calls download, which streams the
 * body and sends size and percent messages through that Messenger. The finished path goes back to
 * the Handler, and install runs only when no Handler was given. A failed download ends in a toast
 * either way.
 */
package com.dorrivan.integrate.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.FileProvider;

import com.dorrivan.integrate.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包并安装。
 * 传入 handler 时发送进度消息：1001(arg1=文件大小MB)、下载百分比(what=0~100)、1000(obj=apk路径)，由界面安装；
 * 不传 handler 时下载完成后直接通过 FileProvider(包名.fileprovider, xml/file_paths) 安装。
 */
public class UpdateApkIntentService extends IntentService {

    /**
     * These what values sit above 100 so they can't clash with progress messages, whose what field
     * carries a percent from 0 to 100.
     */
    static final int MSG_FINISH = 1000;
    static final int MSG_SIZE = 1001;

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_MESSENGER = "messenger";

    public UpdateApkIntentService() {
        super("UpdateApkIntentService");
    }

    public static void startService(Context context, String url) {
        startService(context, url, null);
    }

    /**
     * A Handler can't be put into an Intent, but a Messenger is parcelable and routes each message
     * back to the Handler's own thread.
     */
    public static void startService(Context context, String url, Handler handler) {
        Intent intent = new Intent(context, UpdateApkIntentService.class);
        intent.putExtra(EXTRA_URL, url);
        if (handler != null) {
            intent.putExtra(EXTRA_MESSENGER, new Messenger(handler));
        }
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent can be null here, in which case there is no URL to download.
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        Messenger messenger = intent.getParcelableExtra(EXTRA_MESSENGER);
        File apk = download(url, messenger);
        if (apk == null) {
            LogUtil.toast(getApplicationContext(), "下载失败，请检查网络后重试");
        } else if (messenger != null) {
            send(messenger, MSG_FINISH, 0, apk.getAbsolutePath());
        } else {
            install(apk);
        }
    }

    private File download(String url, Messenger messenger) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getCacheDir();
        }
        // The file name is the last path segment, so .../game_v2.apk gives game_v2.apk. A last
        // segment not ending in .apk, for example one with a query string such as x.apk?v=1, falls
        // back to the package name plus .apk. A URL with no slash keeps the whole string, because
        // lastIndexOf gives -1 and -1 + 1 is 0.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (!name.endsWith(".apk")) {
            name = getPackageName() + ".apk";
        }
        File file = new File(dir, name);
        HttpURLConnection conn = null;
        try {
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Any status other than 200 counts as failure and returns null, which onHandleIntent
            // turns into the failure toast.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("download apk http " + conn.getResponseCode());
                return null;
            }
            // getContentLength gives -1 when the server sends no length. The size message then
            // carries ceil(-1/1048576.0) = 0 MB, and the total > 0 check below suppresses percent
            // messages. Example: 5,300,000 bytes is about 5.05 MB and is reported as 6.
            long total = conn.getContentLength();
            send(messenger, MSG_SIZE, (int) Math.ceil(total / 1048576.0), null);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Integer division gives 50 for 4,194,304 done of 8,388,608. A message goes
                    // out only when the value changes, starting from -1, so there are at most 101
                    // progress messages however many buffers are read.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        send(messenger, percent, 0, null);
                    }
                }
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            LogUtil.e("download apk failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A null messenger means install-directly mode, so messages are dropped. A failed send is
     * logged and ignored so the download continues.
     */
    private void send(Messenger messenger, int what, int arg1, Object obj) {
        if (messenger == null) {
            return;
        }
        try {
            messenger.send(Message.obtain(null, what, arg1, 0, obj));
        } catch (Exception e) {
            LogUtil.e("update message failed: " + e.getMessage());
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a service context rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // startActivity throws when no activity handles the install intent. That is only logged,
        // so the user sees nothing.
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("安装失败：" + e.getMessage());
        }
    }
}
