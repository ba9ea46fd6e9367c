/*
 * Routes channel payment to DYBGWSDK, then reports the same order to UploadServer. At init it
 * reads a simulate flag from the SDK config. The two pay styles this channel does not support only
 * log and show a toast.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.sdk.DYBGWSDK;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;

/**
 * 支付组件：渠道支付交给 DYBGWSDK，并上报支付统计；simulate 配置打开模拟模式
 */
public class DYBPayComponent {

    private static DYBPayComponent instance;

    /**
     * Stays false until init runs, because init is the only writer of this field.
     */
    private boolean simulate;

    private DYBPayComponent() {
    }

    public static DYBPayComponent getInstance() {
        if (instance == null) {
            instance = new DYBPayComponent();
        }
        return instance;
    }

    public void init() {
        // Boolean.parseBoolean gives true only for the text true in any letter case, so a missing
        // or misspelled value leaves simulation off.
        simulate = Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("simulate"));
        LogUtil.i("DYBPayComponent simulate=" + simulate);
    }

    public boolean isSimulate() {
        return simulate;
    }

    public void pay(Activity context, PayParams params) {
        // The upload starts as soon as the SDK pay call returns; nothing here waits for or checks
        // the payment outcome first.
        DYBGWSDK.getInstance().pay(context, params);
        UploadServer.pay(context, params);
    }

    /**
     * QQ空间充值只在QQ渠道可用，本渠道只提示不支持，不回调支付结果
     */
    public void qzonePay(Activity activity, String serviceName, String contentName) {
        LogUtil.i("qzonePay not supported on this channel");
        LogUtil.toast(activity, "当前渠道不支持该支付方式");
    }

    /**
     * 自定义参数支付只在特定渠道可用，本渠道只提示不支持，不回调支付结果
     */
    public void expandablePay(Activity context, HashMap<String, String> params) {
        LogUtil.i("expandablePay not supported on this channel");
        LogUtil.toast(context, "当前渠道不支持该支付方式");
    }
}
