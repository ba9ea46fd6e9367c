/*
 * Sends the red packet activity requests and turns each JSON reply into a success or failure
 * callback. Every public action starts from baseParams, which reads the app key and secret from
 * the SDK params and the user and role from DybInfoBean. Each action then adds its own fields and
 * hands the map to post. post sends an asynchronous POST to HttpUrl's base URL plus the path, and
 * returns either the whole data object as text or one field of it. DybInfoBean must already hold
 * the user result and the role params, because baseParams dereferences both.
 */
package com.dorrivan.integrate.redpacket.common;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.redpacket.bean.DybInfoBean;
import com.dorrivan.integrate.redpacket.rolerecord.RoleRecord;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 红包活动的服务器请求（集成服务器 logUrl 下的 redpacket/*）。
 * 每个请求都带 appKey、userId、roleId、serverId 和 sign = encryptMD5(userId + appKey + roleId + logSecret)；
 * 应答为 {"code":200,"error_msg":"","data":...}，code 为 200 时回调 onSuccess，否则回调 onFailed(error_msg)。
 * 回调都在请求线程上执行。
 */
public class HttpActions {

    /**
     * Callback pair shared by every action. For each reply one of the two is called, on whatever
     * thread the HTTP callback runs.
     */
    public interface UserActionListener {
        void onSuccess(String msg);

        void onFailed(String error);
    }

    /**
     * 获取当前角色的红包配置，成功时回调 data 对象的 JSON 文本
     */
    public static void getEnvConfig(UserActionListener listener) {
        SubmitExtraDataParams role = DybInfoBean.getInstance().getRoleParams();
        Map<String, Object> params = baseParams();
        params.put("roleName", role.getRoleName());
        params.put("serverName", role.getServerName());
        params.put("roleLevel", role.getRoleLevel());
        // Sends 0 when no creation time was saved for this role id on this device.
        params.put("createRoleTime", RoleRecord.getCreateRoleTime(SDKDYB.getInstance().getContext(), role.getRoleId()));
        // dataKey is null, so the listener gets the whole data object as JSON text.
        post("redpacket/config", params, listener, null);
    }

    /**
     * 领取红包，成功时回调领取的金额（元，如 "1.50"）
     */
    public static void receiveEnvelopes(String envId, UserActionListener listener) {
        Map<String, Object> params = baseParams();
        params.put("redPacketId", envId);
        // With dataKey "money" the listener gets data.money as a string. A reply without data, or
        // without that field, ends in the generic network error message.
        post("redpacket/receive", params, listener, "money");
    }

    /**
     * 兑换（提现）到已绑定的账号，money 单位为分，type 为 wechat 或 alipay
     */
    public static void conversionEnvelopes(int money, String type, UserActionListener listener) {
        Map<String, Object> params = baseParams();
        // Sent in fen, so exchanging 1.50 yuan passes 150.
        params.put("money", money);
        params.put("type", type);
        post("redpacket/conversion", params, listener, null);
    }

    /**
     * 用微信 code 或支付宝 auth_code 绑定提现账号，成功时回调用户信息（data 对象的 JSON 文本）
     */
    public static void oauth(String code, String type, UserActionListener listener) {
        Map<String, Object> params = baseParams();
        params.put("code", code);
        params.put("type", type);
        // A successful reply without a data object hands the listener error_msg instead, which may
        // be empty.
        post("redpacket/oauth", params, listener, null);
    }

    /**
     * 兑换激活码，成功时回调获得的金额（元）
     */
    public static void activationCode(String code, UserActionListener listener) {
        Map<String, Object> params = baseParams();
        params.put("activationCode", code);
        post("redpacket/activationCode", params, listener, "money");
    }

    /**
     * Builds the fields common to every request. appKey, userId and roleId feed both the map and
     * the sign.
     */
    private static Map<String, Object> baseParams() {
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        String appKey = config.getValue(SDKConfigData.Params.SDK_APP_KEY);
        String userId = DybInfoBean.getInstance().getResult().getUserId();
        SubmitExtraDataParams role = DybInfoBean.getInstance().getRoleParams();
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("userId", userId);
        params.put("roleId", role.getRoleId());
        params.put("serverId", role.getServerId());
        // The sign is CryptogramUtil's MD5 of userId, appKey, roleId and the SDK app secret,
        // joined in that order with no separators. Changing the order or any part changes the
        // digest.
        params.put("sign", CryptogramUtil.encryptMD5(userId + appKey + role.getRoleId()
                + config.getValue(SDKConfigData.Params.SDK_APP_SECRET)));
        return params;
    }

    /**
     * dataKey 为空时回调整个 data 的文本（没有 data 时为 error_msg），否则回调 data 中该字段的值
     */
    private static void post(String path, Map<String, Object> params, final UserActionListener listener, final String dataKey) {
        // The path is appended directly to the base URL, so the base must supply the separating
        // slash, e.g. base + "redpacket/receive".
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + path, params, HttpConnectionUtil.HttpMethod.POST, null,
                new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String result, Object custom) {
                        String value;
                        try {
                            JSONObject json = new JSONObject(result);
                            String msg = json.optString("error_msg");
                            // getInt throws when code is absent or not numeric. That lands in the
                            // catch and is reported as the generic network error.
                            if (json.getInt("code") != 200) {
                                listener.onFailed(msg);
                                return;
                            }
                            JSONObject data = json.optJSONObject("data");
                            if (dataKey != null) {
                                // If data is missing, this call throws a NullPointerException; if
                                // the field is missing, getString throws. Both end in the catch
                                // below as the generic failure.
                                value = data.getString(dataKey);
                            } else {
                                // Without a data object the listener receives error_msg. For
                                // example, {"code":200,"error_msg":""} yields "".
                                value = data == null ? msg : data.toString();
                            }
                        } catch (Exception e) {
                            LogUtil.e("redpacket response error: " + e.getMessage());
                            listener.onFailed("网络异常，请稍后再试");
                            return;
                        }
                        // Called outside the try, so an exception thrown by onSuccess is not
                        // turned into an onFailed call.
                        listener.onSuccess(value);
                    }

                    @Override
                    public void onFault() {
                        // A transport fault gives the same message as a malformed reply, so
                        // callers cannot tell the two apart.
                        listener.onFailed("网络异常，请稍后再试");
                    }
                }, false);
    }
}
