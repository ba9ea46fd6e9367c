/*
 * Turns server responses into user-facing text and UserInfo objects. init fills a
 * keyword-to-message table and needs a registered activity and an initialised ResourceUtil. Until
 * init runs, the table is empty and responseError returns the raw info unchanged.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器返回解析
 */
public class ParseUtil {

    /** 网络层错误信息关键字 -> 提示语 */
    private static final Map<String, String> ERRORS = new LinkedHashMap<>();

    public static void init() {
        String netError = DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_net_error"));
        String timeout = DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_net_timeout"));
        ERRORS.clear();
        ERRORS.put("Failed to connect", netError);
        ERRORS.put("Connection refused", netError);
        ERRORS.put("Unable to resolve host", netError);
        // Entries are checked in insertion order. For "Failed to connect: connect timed out", the
        // first key matches, so the network message wins over the timeout message.
        ERRORS.put("timed out", timeout);
        ERRORS.put("timeout", timeout);
    }

    /**
     * @param info 服务器或网络层返回的info
     * @return 给用户看的错误信息，info为空时返回null
     */
    public static String responseError(String info) {
        // The literal text "null" is treated the same as an empty info.
        if (TextUtils.isEmpty(info) || "null".equals(info)) {
            return null;
        }
        for (Map.Entry<String, String> entry : ERRORS.entrySet()) {
            if (info.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return info;
    }

    /**
     * 解析用户信息：user_id, uname, pwd(游客注册时下发), tokens, account_token
     */
    public static UserInfo parseUserInfoJson(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        UserInfo userInfo = new UserInfo();
        // Missing fields become 0 or an empty string instead of failing; only malformed JSON
        // throws.
        userInfo.setId(jo.optLong("user_id"));
        userInfo.setName(jo.optString("uname"));
        userInfo.setPwd(jo.optString("pwd"));
        userInfo.setTokens(jo.optString("tokens"));
        userInfo.setAccountToken(jo.optString("account_token"));
        return userInfo;
    }
}
