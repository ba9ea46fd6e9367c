/*
 * Asks the server which way a payment should go and reports the answer through a caller-supplied
 * Handler, not a callback, so the result is handled on that Handler's looper. One lazily created
 * instance builds a signed POST from the SDK config, the logged-in user id and the order fields,
 * then sends it asynchronously. Every path, including an offline device, ends in exactly one
 * message.
 */
package com.dorrivan.integrate.helper;

import android.os.Handler;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式查询：问融合服务器(api/payWay)这笔支付是关闭、走网页支付还是走渠道支付，结果发给 SDKDYB 的支付 Handler：
 * what 0 / arg1 1 / obj 服务器返回的JSON（code 200）；what 1 服务器返回其他code，直接走渠道支付；what 2 网络失败。
 */
public class PayManager {

    private static PayManager instance;

    private PayManager() {
    }

    /**
     * Creates the single instance on first use and returns the same one afterwards.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void getPayWays(final Handler handler, PayParams param) {
        // Connectivity is checked first, so an offline device gets message 2 at once and no
        // request is built.
        if (!NetWorkUtil.isNetworkConnect(SDKDYB.getInstance().getContext())) {
            handler.sendEmptyMessage(2);
            return;
        }
        // The key, secret and channel are read from the SDK config on every call, so changes to
        // the config apply to the next query.
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        String appKey = config.getValue(SDKConfigData.Params.SDK_APP_KEY);
        String appSecret = config.getValue(SDKConfigData.Params.SDK_APP_SECRET);
        String advChannel = config.getValue(SDKConfigData.Params.ADV_CHANNEL);
        // A null user id enters the signature below as the text null.
        String userId = UserManager.getInstance().getUserId();

        Map<String, Object> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("advChannel", advChannel);
        params.put("userId", userId);
        params.put("transactionId", param.getOrderId());
        params.put("money", param.getMoney());
        params.put("gameZoneId", param.getServerId());
        params.put("roleId", param.getRoleId());
        params.put("productId", param.getProductId());
        // sign = encryptMD5(userId + advChannel + transactionId + money + appKey + logSecret)
        StringBuilder md5Str = new StringBuilder();
        // Changing this concatenation order changes the signature. appSecret is the last part and
        // is never sent as a parameter of its own. With user u1, channel c, order o9, money 6, key
        // k and secret s, the MD5 input is u1co96ks.
        md5Str.append(userId).append(advChannel).append(param.getOrderId()).append(param.getMoney())
                .append(appKey).append(appSecret);
        params.put("sign", CryptogramUtil.encryptMD5(md5Str.toString()));

        // The endpoint is the configured base plus api/payWay with no separator added, so the base
        // URL has to end with a slash.
        String url = HttpUrl.getInstance().getUrl() + "api/payWay";
        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null,
                new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String response, Object custom) {
                        LogUtil.i("payWay response:" + response);
                        JSONObject jsonObj;
                        try {
                            // NullPointerException is caught as well, so a null response is
                            // treated like malformed JSON and reported as message 2.
                            jsonObj = new JSONObject(response);
                        } catch (JSONException | NullPointerException e) {
                            // HttpConnectionUtil hands back the failure text when the request fails.
                            handler.sendEmptyMessage(2);
                            return;
                        }
                        // Only code 200 carries the parsed object in obj, with arg1 set to 1. Any
                        // other code, including a missing code that optInt reads as 0, sends
                        // message 1 without the body.
                        if (jsonObj.optInt("code") == 200) {
                            handler.sendMessage(handler.obtainMessage(0, 1, 0, jsonObj));
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFault() {
                        // A transport failure sends the same message 2 as being offline, so the
                        // handler cannot tell the two apart.
                        handler.sendEmptyMessage(2);
                    }
                });
    }
}
