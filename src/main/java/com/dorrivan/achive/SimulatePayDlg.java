/*
 * Shows server-supplied payment HTML in a full-screen WebView that cannot be cancelled, with
 * JavaScript and DOM storage turned on. http and https links load inside the WebView. Any other
 * scheme goes to the system as an ACTION_VIEW intent, with a toast when no app can open it. The
 * close button only dismisses and reports no result.
 */
package com.dorrivan.achive;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 网页支付框：显示融合服务器返回的支付页面html；页面里跳往支付应用的链接(非http)交给系统打开
 */
public class SimulatePayDlg extends Dialog {

    public SimulatePayDlg(final Context context, String html) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "dyb_simulate_py_dlg"));
        setCancelable(false);
        // The window size is set after setContentView; it stretches the dialog to fill the screen
        // both ways.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        WebView webView = (WebView) findViewById(ResourceUtil.getId(context, "dyb_py_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load web links itself.
                    return false;
                }
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.toast(context, "未安装对应的支付应用");
                }
                // Returning true stops the WebView from loading a non-web URL, whether or not an
                // app was started for it.
                return true;
            }
        });
        // With a null base URL the page comes from the html string alone, decoded as UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        findViewById(ResourceUtil.getId(context, "dyb_py_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
