/*
 * Reports game events to two backends. submitDyb signs a form with game-centre fields (channel,
 * role, order), posts it to getSubmit and passes the outcome to a UserActionListener. submitAd
 * signs a smaller form with the ad app key, posts it to getAdSubmit and only logs the outcome.
 * getAdTrackData builds the same ad identifiers as a comma-separated string to attach to an order.
 */
package com.dorrivan.gamecenter.sdk.action;

import android.os.AsyncTask;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.Http;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.utils.IpUtil;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 数据上报：游戏中心后台与广告后台
 */
public class SubmitAction {

    /**
     * 上报游戏中心后台
     *
     * @param bean     上报数据
     * @param listener 回调监听
     */
    public static void submitDyb(SubmitDataBean bean, final UserActionListener listener) {
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("sub_type", bean.getSubType());
        joRequestInfo.put("user_id", bean.getUserId());
        joRequestInfo.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        joRequestInfo.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        joRequestInfo.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        joRequestInfo.put("server_id", bean.getServerId());
        joRequestInfo.put("server_name", bean.getServerName());
        joRequestInfo.put("role_id", bean.getRoleId());
        joRequestInfo.put("role_name", bean.getRoleName());
        joRequestInfo.put("role_level", bean.getRoleLevel());
        joRequestInfo.put("role_vip", bean.getRoleVip());
        joRequestInfo.put("order_id", bean.getOrderId());
        joRequestInfo.put("game_order_id", bean.getGameOrderId());
        joRequestInfo.put("order_money", bean.getOrderMoney());
        joRequestInfo.put("payment_type", bean.getPaymentType());
        joRequestInfo.put("product_name", bean.getProductName());
        // sign is put last so it covers every field added above it.
        joRequestInfo.put("sign", Http.signParams(joRequestInfo));
        // An empty base gives just the encoded parameters, which are posted as the body to
        // getSubmit.
        String str = Http.buildUrlOrParams("", joRequestInfo);
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    // Success carries no payload; the listener receives null.
                    if (joResponse.getInt("status") == 1) {
                        listener.onSuccess(null);
                    } else {
                        // getString throws when info is missing, which sends control to the catch
                        // below and fails with the JSONException message.
                        String errorInfo = ParseUtil.responseError(joResponse.getString("info"));
                        if (errorInfo != null) {
                            listener.onFailed(errorInfo);
                        } else {
                            listener.onFailed(DybSdkMatrix.getActivity().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null exception message becomes "error", so onFailed never receives null
                    // from this path.
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getSubmit(), str);
    }

    /**
     * 上报广告后台（使用广告 appKey 签名），结果只记录日志
     *
     * @param bean 上报数据
     */
    public static void submitAd(SubmitDataBean bean) {
        LinkedHashMap<String, Object> joRequestInfo = new LinkedHashMap<>();
        joRequestInfo.put("ad_game_id", DybCommonInfo.getCommonInfo().getAdGameId());
        joRequestInfo.put("time", DybCommonInfo.getCommonInfo().getTime());
        joRequestInfo.put("sub_type", bean.getSubType());
        joRequestInfo.put("user_id", bean.getUserId());
        joRequestInfo.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        joRequestInfo.put("oaid", DybCommonInfo.getCommonInfo().getOaid());
        // The IP is read on the calling thread, using DybSdkMatrix's current activity.
        joRequestInfo.put("ip", IpUtil.getIp(DybSdkMatrix.getActivity()));
        joRequestInfo.put("order_money", bean.getOrderMoney());
        // Unlike submitDyb, the signature uses adAppKey passed in explicitly.
        joRequestInfo.put("sign", Http.signParams(joRequestInfo, DybCommonInfo.getCommonInfo().getAdAppKey()));
        String str = Http.buildUrlOrParams("", joRequestInfo);
        // subType is copied into a final local so the anonymous task can log it after the bean is
        // no longer referenced.
        final String subType = bean.getSubType();
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String strResponse) {
                try {
                    JSONObject joResponse = new JSONObject(strResponse);
                    if (joResponse.getInt("status") == 1) {
                        LogUtil.i("submit ad success:" + subType);
                    } else {
                        // Failures are only logged; no caller is ever told the ad report failed.
                        LogUtil.e("submit ad failed:" + joResponse.optString("info"));
                    }
                } catch (Exception e) {
                    LogUtil.e("submit ad failed:" + e.getMessage());
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                return Http.postUrlencoded(strings[0], strings[1]);
            }
        }.execute(HttpConstant.getInstance().getAdSubmit(), str);
    }

    /**
     * 下单时附带的广告归因数据
     * 参数值会经过 DataUtil.stringFilter（去掉引号等），所以用 key:value 逗号分隔
     *
     * @param payInfo 支付信息
     * @return 归因数据字符串
     */
    public static String getAdTrackData(DybPayInfo payInfo) {
        return "ad_game_id:" + DybCommonInfo.getCommonInfo().getAdGameId()
                + ",device_id:" + payInfo.getDeviceId()
                + ",oaid:" + DybCommonInfo.getCommonInfo().getOaid()
                + ",ip:" + IpUtil.getIp(DybSdkMatrix.getActivity())
                + ",channel:" + payInfo.getChannel()
                + ",sub_channel:" + payInfo.getSubChannel();
    }
}
