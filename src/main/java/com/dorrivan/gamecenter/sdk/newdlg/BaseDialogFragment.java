/*
 * Base for the SDK dialogs. It fixes the dialog style at creation, looks views up by resource name
 * through ResourceUtil, and builds the shared web-page dialog that subclasses return from
 * onCreateView.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

/**
 * SDK弹窗基类：无标题、点外部和返回键不关闭
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it applies before the dialog is built.
        // setCancelable(false) leaves the dialog's own buttons as the only way to close it.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    /**
     * 按名称找控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(View root, String idName) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) root.findViewById(ResourceUtil.getId(idName));
    }

    /**
     * 网页弹窗（公告、实名认证、用户中心）：标题、关闭按钮和加载url的WebView
     */
    protected View createWebView(LayoutInflater inflater, ViewGroup container, String titleName, String url) {
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_web_dlg"), container, false);
        TextView tvTitle = find(view, "dyb_tv_web_title");
        tvTitle.setText(ResourceUtil.getString(titleName));
        find(view, "dyb_btn_web_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the close button still work after the activity has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        WebView webView = find(view, "dyb_web_view");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView. UserCenterDlg swaps in
        // its own client after this method returns.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }
}
