/*
 * Rate-limits register and login attempts by keeping the last operation time in private
 * SharedPreferences, so the gap survives a process restart. Callers check canContinue before an
 * attempt and call saveCurrentOperationTime after it.
 */
package com.dorrivan.gamecenter.sdk.limit.register;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 注册/登录操作频率限制：两次操作间隔不少于 INTERVAL
 */
public class RegisterAndLoginLimit {

    private static final String PREFS = "dyb_register_login_limit";
    private static final String KEY_TIME = "operation_time";
    private static final long INTERVAL = 10 * 1000L;

    private static RegisterAndLoginLimit instance;

    public static RegisterAndLoginLimit getInstance() {
        if (instance == null) {
            instance = new RegisterAndLoginLimit();
        }
        return instance;
    }

    /**
     * 距上次操作是否已超过间隔
     */
    public boolean canContinue(Context context) {
        // A missing key reads as 0, so the very first check passes.
        long lastTime = getPrefs(context).getLong(KEY_TIME, 0);
        // Example: last at 1000 ms and now at 9000 ms gives a gap of 8000, below 10000, so false.
        // A clock set backwards gives a negative gap and also false.
        return System.currentTimeMillis() - lastTime >= INTERVAL;
    }

    /**
     * 记录本次操作时间
     *
     * @param type 操作类型，0 为注册
     */
    public void saveCurrentOperationTime(Context context, int type) {
        getPrefs(context).edit().putLong(KEY_TIME, System.currentTimeMillis()).apply();
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
