/*
 * Loads the payUrl from the intent in a WebView and passes non-web links to the matching app.
 * Leaving the page by the back key or the back button queries the order once through
 * UserAction.onQueryPayResult. That query's answer is forwarded to DybPayInstance.mPayListener and
 * then finishes the activity; a success also reports the amount to ToutiaoUtil. mQuerying blocks a
 * second query while the first is pending.
 */
package com.dorrivan.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybPayInstance;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.utils.ToutiaoUtil;

/**
 * 支付页：加载下单返回的payUrl，离开时查询支付结果并回调游戏
 */
public class H5WebActivity extends Activity {

    /**
     * Read from the intent extras in onCreate, and used to query and log the order's result.
     */
    private String mOrderId;
    private DybPayInfo mPayInfo;
    /**
     * Set on the first query and never reset, because either answer finishes the activity.
     */
    private boolean mQuerying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayout("dyb_h5_web"));
        mOrderId = getIntent().getStringExtra("orderId");
        // payInfo can be absent; then the Toutiao report on success is skipped.
        mPayInfo = (DybPayInfo) getIntent().getSerializableExtra("payInfo");

        findViewById(ResourceUtil.getId("dyb_btn_h5_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryPayResult();
            }
        });

        WebView webView = findViewById(ResourceUtil.getId("dyb_h5_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // weixin:// alipays:// 等交给支付App
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                    SdkUtil.toast(H5WebActivity.this, ResourceUtil.getString("dyb_pay_app_not_installed"));
                }
                // Returning true keeps the WebView from trying to load the app link itself, even
                // when no app handled it.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("payUrl"));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the page directly; only the query's
        // answer does.
        queryPayResult();
    }

    /**
     * 查询订单支付结果，回调游戏后关闭
     */
    private void queryPayResult() {
        // Further back presses while a query is running are ignored.
        if (mQuerying) {
            return;
        }
        mQuerying = true;
        UserAction.onQueryPayResult(mOrderId, new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.i("支付成功 orderId=" + mOrderId);
                if (mPayInfo != null) {
                    ToutiaoUtil.onPay(mPayInfo.getMoney());
                }
                if (DybPayInstance.mPayListener != null) {
                    DybPayInstance.mPayListener.onSuccess();
                }
                finish();
            }

            @Override
            public void onFailed(Object obj) {
                // SdkUtil.toMessage turns the failure payload into text for the log and the game's
                // callback.
                String msg = SdkUtil.toMessage(H5WebActivity.this, obj);
                LogUtil.e("支付未完成:" + msg);
                if (DybPayInstance.mPayListener != null) {
                    DybPayInstance.mPayListener.onFailed(msg);
                }
                finish();
            }
        });
    }
}
