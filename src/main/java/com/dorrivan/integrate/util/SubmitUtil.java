/*
 * Reports an order-submit event to two ad-tracking helpers for one payment.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.sdk.BaiduApi;
import com.dorrivan.integrate.sdk.KuaishouApi;

/**
 * 不经渠道支付（网页支付）时，向广告统计上报下单事件
 */
public class SubmitUtil {

    public static void submitAd(Activity context, PayParams params) {
        if (params == null) {
            return;
        }
        try {
            // A null or non-numeric money string throws here, so the error is only logged and the
            // second report is skipped.
            KuaishouApi.onOrderSubmit(Double.parseDouble(params.getMoney()));
            BaiduApi.getInstance().onOrderSubmit();
        } catch (Exception e) {
            LogUtil.e("submitAd: " + e.getMessage());
        }
    }
}
