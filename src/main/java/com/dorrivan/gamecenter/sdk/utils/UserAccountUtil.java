/*
 * Keeps up to five remembered accounts, newest first, as a JSON array string in private
 * preferences, together with the name of the current login account. init must run first; before
 * it, adds are ignored and getLoginAccount returns an empty UserInfo. Accounts are keyed by name.
 * Storing an account moves it to the front and replaces its old entry, and lookups parse the
 * stored object back through ParseUtil.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地保存的账号列表与当前登录账号
 */
public class UserAccountUtil {

    private static final int MAX_ACCOUNTS = 5;
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("dyb_user_account", Context.MODE_PRIVATE);
    }

    /**
     * 加入账号列表并作为当前登录账号
     */
    public static void addAccount(UserInfo userInfo) {
        if (sp == null || TextUtils.isEmpty(userInfo.getName())) {
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("user_id", userInfo.getId());
            jo.put("uname", userInfo.getName());
            jo.put("pwd", userInfo.getPwd());
            jo.put("tokens", userInfo.getTokens());
            jo.put("account_token", userInfo.getAccountToken());
            // 最近登录的账号排在最前
            JSONArray accounts = new JSONArray();
            accounts.put(jo);
            JSONArray old = readAccounts();
            // Old entries with the same name are skipped and copying stops at five. Adding C to
            // [A,B,C,D,E] gives [C,A,B,D,E], and adding F gives [F,A,B,C,D].
            for (int i = 0; i < old.length() && accounts.length() < MAX_ACCOUNTS; i++) {
                if (!TextUtils.equals(userInfo.getName(), old.getJSONObject(i).optString("uname"))) {
                    accounts.put(old.getJSONObject(i));
                }
            }
            // The list and the login name are written in one edit, so they change together.
            sp.edit().putString("accounts", accounts.toString())
                    .putString("login_name", userInfo.getName())
                    .apply();
        } catch (Exception e) {
            // Any failure here happens before the edit, so both stored values stay as they were.
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 登录成功的账号：返回信息里没有密码时沿用本地保存的密码
     */
    public static void setLoginAccount(UserInfo userInfo) {
        // Only an empty password is filled in from the saved entry; a password in the response
        // replaces the stored one.
        if (TextUtils.isEmpty(userInfo.getPwd())) {
            UserInfo saved = find(userInfo.getName());
            if (saved != null) {
                userInfo.setPwd(saved.getPwd());
            }
        }
        addAccount(userInfo);
    }

    /**
     * @return 当前登录账号，没有时为空账号（name为空）
     */
    public static UserInfo getLoginAccount() {
        UserInfo userInfo = sp == null ? null : find(sp.getString("login_name", ""));
        return userInfo == null ? new UserInfo() : userInfo;
    }

    private static UserInfo find(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            JSONArray accounts = readAccounts();
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject jo = accounts.getJSONObject(i);
                if (TextUtils.equals(name, jo.optString("uname"))) {
                    return ParseUtil.parseUserInfoJson(jo.toString());
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    private static JSONArray readAccounts() throws Exception {
        return new JSONArray(sp.getString("accounts", "[]"));
    }
}
