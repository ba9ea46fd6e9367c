/*
 * Collects shared SDK helpers: regex checks for account and password input, toasts that can be
 * requested from any thread, debug-only toasts, conversion of callback failure values to text, the
 * device ANDROID_ID, a target SDK warning and dp-to-pixel conversion. init creates the main-thread
 * handler that show uses to move toasts onto the UI thread. Debug toasts depend on either the log
 * switch in the common info or the server-sent debug flag stored by DataUtil.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;

import java.util.regex.Pattern;

/**
 * SDK通用工具：提示、账号密码格式、设备id、尺寸换算
 */
public class SdkUtil {

    /** 账号：字母开头，6-20位字母或数字 */
    private static final Pattern ACCOUNT = Pattern.compile("^[a-zA-Z][a-zA-Z0-9]{5,19}$");
    /** 密码：6-20位字母、数字或下划线 */
    private static final Pattern PASSWORD = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");

    private static Handler sMainHandler;

    public static void init() {
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The pattern needs one leading letter plus 5–19 more, for 6–20 characters in total: "a12345"
     * passes, while "1abcde" and "abc12" fail. An empty or null name fails before matching.
     */
    public static boolean isAccount(String name) {
        return !TextUtils.isEmpty(name) && ACCOUNT.matcher(name).matches();
    }

    public static boolean isPassWord(String pwd) {
        return !TextUtils.isEmpty(pwd) && PASSWORD.matcher(pwd).matches();
    }

    public static void log(String msg) {
        LogUtil.i(msg);
    }

    public static void toast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 调试模式（日志开启或服务器下发调试）下才提示
     */
    public static void toastDebug(Context context, String msg) {
        if (isDebug(context)) {
            show(context, msg, Toast.LENGTH_SHORT);
        }
    }

    public static void toastDebug(Context context, int resId) {
        if (isDebug(context)) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void toastDebugLong(Context context, int resId) {
        if (isDebug(context)) {
            show(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    private static boolean isDebug(Context context) {
        return context != null
                && (DybCommonInfo.getCommonInfo().isPrintLog() || DataUtil.getDebugMode(context));
    }

    private static void show(final Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // On the main thread, or when init has not yet created the handler, the toast is made
        // directly on the calling thread; otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper() || sMainHandler == null) {
            Toast.makeText(context, msg, duration).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }

    /**
     * 业务回调onFailed给的是错误信息或字符串资源id，统一成文字
     */
    public static String toMessage(Context context, Object obj) {
        if (obj instanceof Integer) {
            // An Integer is taken as a string resource id. Anything else, including null, goes
            // through String.valueOf, so null becomes "null".
            return context.getString((Integer) obj);
        }
        return String.valueOf(obj);
    }

    public static String getAndroidId() {
        Activity activity = DybSdkMatrix.getActivity();
        String androidId = activity == null ? null
                : Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string when no activity is registered or the setting is absent.
        return androidId == null ? "" : androidId;
    }

    /**
     * targetSdkVersion 高于28时，READ_PHONE_STATE取不到设备号，改用OAID/ANDROID_ID
     */
    public static void checkTargetSdkVersion(Activity activity) {
        int target = activity.getApplicationInfo().targetSdkVersion;
        LogUtil.i("targetSdkVersion=" + target);
        // VERSION_CODES.P is API level 28, so only targets above 28 log the warning.
        if (target > Build.VERSION_CODES.P) {
            LogUtil.e("targetSdkVersion=" + target + "，高于28时无法获取IMEI，将使用OAID或ANDROID_ID作为设备号");
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
