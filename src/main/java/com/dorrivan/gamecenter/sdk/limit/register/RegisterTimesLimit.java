/*
 * Caps successful registrations per calendar day at MAX_TIMES, storing the day string and the
 * count in SharedPreferences; when isLimit is false, canRegister always allows. A stored date from
 * another day makes the count read as 0, so each day resets without any cleanup.
 */
package com.dorrivan.gamecenter.sdk.limit.register;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每日注册次数限制（仅在初始化参数 limitRegister 为 true 时生效）
 */
public class RegisterTimesLimit {

    private static final String PREFS = "dyb_register_times_limit";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIMES = "times";
    private static final int MAX_TIMES = 3;

    private final Context mContext;
    private final boolean isLimit;

    public RegisterTimesLimit(Context context, boolean isLimit) {
        // Prefers the application context so that holding it does not keep an activity alive.
        this.mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.isLimit = isLimit;
    }

    public boolean canRegister() {
        // With the limit on, 0, 1 or 2 registrations today allow another, and 3 blocks.
        return !isLimit || getTodayTimes() < MAX_TIMES;
    }

    public void registerSuccess() {
        getPrefs().edit()
                .putString(KEY_DATE, today())
                .putInt(KEY_TIMES, getTodayTimes() + 1)
                .apply();
    }

    private int getTodayTimes() {
        SharedPreferences prefs = getPrefs();
        if (!today().equals(prefs.getString(KEY_DATE, ""))) {
            return 0;
        }
        return prefs.getInt(KEY_TIMES, 0);
    }

    private static String today() {
        // Formatted in the device's default time zone, so the day boundary follows the device
        // clock's zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
