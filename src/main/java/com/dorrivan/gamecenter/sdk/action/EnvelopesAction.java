/*
 * Sends signed requests for the envelope activity and for the user's WeChat auth state. Each
 * method fills a LinkedHashMap with app_id, time and the logged-in user id, then adds a sign
 * computed over those entries. It runs the request in an AsyncTask whose onPostExecute parses the
 * JSON and calls the UserActionListener once. A status other than 1 fails with errorInfo, and
 * parse or network errors fail with the exception message. checkEnvelopes also stores or clears
 * the page URL in the shared EnvelopesRoleBean.
 */
package com.dorrivan.gamecenter.sdk.action;

import android.os.AsyncTask;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.envelopes.bean.EnvelopesRoleBean;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.Http;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWxUserInfo;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 红包活动相关请求
 */
public class EnvelopesAction {

    /**
     * 拉取当前角色的红包活动，开启时保存红包页面地址
     *
     * @param listener 成功返回红包页面地址
     */
    public static void checkEnvelopes(final UserActionListener listener) {
        // The role fields come from the EnvelopesRoleBean singleton, so the role must be stored
        // there before this is called.
        final EnvelopesRoleBean roleBean = EnvelopesRoleBean.getInstance();
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("user_id", UserAccountUtil.getLoginAccount().getId());
        joRequestInfo.put("server_id", roleBean.getServerId());
        joRequestInfo.put("server_name", roleBean.getServerName());
        joRequestInfo.put("role_id", roleBean.getRoleId());
        joRequestInfo.put("role_name", roleBean.getRoleName());
        joRequestInfo.put("role_level", roleBean.getRoleLevel());
        // sign is put last so signParams covers every field above it; a field added after this
        // line would go unsigned.
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        // 角色名、区服名多为中文，放在请求体里
        String str = Http.buildUrlOrParams("", joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") != 1) {
                        listener.onFailed(errorInfo(joResponse));
                    } else if (joResponse.optInt("open", 0) != 1) {
                        roleBean.setEnvUrl(null);
                        listener.onFailed(DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_envelopes_closed")));
                    } else {
                        roleBean.setEnvUrl(joResponse.getString("url"));
                        listener.onSuccess(roleBean.getEnvUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // getMessage can be null, for example for a NullPointerException, so the
                    // literal "error" is passed instead.
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                // strings[0] is the config URL and strings[1] the body, in the order given to
                // execute.
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getEnvelopesConfig(), str);
    }

    /**
     * 查询当前用户是否已微信授权
     *
     * @param listener 已授权返回 DybWxUserInfo，未授权或失败返回错误信息
     */
    public static void checkWxAuth(UserActionListener listener) {
        // Passing a null code sends no code field, so the request only asks for the current auth
        // state.
        wxAuth(null, listener);
    }

    /**
     * 用微信授权码为当前用户授权（code 为 null 时只查询）
     *
     * @param code     微信授权码
     * @param listener 已授权返回 DybWxUserInfo，未授权或失败返回错误信息
     */
    public static void wxAuth(String code, final UserActionListener listener) {
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("user_id", UserAccountUtil.getLoginAccount().getId());
        // The code is added before signing, so it is covered by sign.
        if (code != null) {
            joRequestInfo.put("code", code);
        }
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        // Unlike checkEnvelopes, the parameters go into the query string of a GET request.
        String url = Http.buildUrlOrParams(HttpConstant.getInstance().getCheckWxAuth(), joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") != 1) {
                        listener.onFailed(errorInfo(joResponse));
                    } else if (joResponse.optInt("is_auth", 0) != 1) {
                        listener.onFailed(DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_wx_not_auth")));
                    } else {
                        // The user_info object is turned back into text and mapped onto
                        // DybWxUserInfo by Gson.
                        listener.onSuccess(new Gson().fromJson(joResponse.getJSONObject("user_info").toString(), DybWxUserInfo.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.get(strings[0]);
            }
        }.execute(url);
    }

    /**
     * Uses ParseUtil.responseError on the server's info text, or on an empty string if info is
     * absent. When that returns null, it falls back to the generic web error string.
     */
    private static String errorInfo(JSONObject joResponse) {
        String errorInfo = ParseUtil.responseError(joResponse.optString("info"));
        if (errorInfo != null) {
            return errorInfo;
        }
        return DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_web_exception_error"));
    }
}
