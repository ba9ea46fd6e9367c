/*
 * Turns share, invite and praise requests into plain Android intents and reports the result at
 * once through SDKHelper. Each action first checks resolveActivity, so a device with no handling
 * app yields a failure report instead of launching nothing. Success therefore means only that the
 * chooser or market page was opened, not that anything was sent.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LogUtil;

/**
 * 分享组件：本渠道没有分享SDK，分享与邀请通过系统分享面板，好评与应用市场打开市场中的游戏详情页。
 * 面板或市场打开即回调成功，设备上没有可处理的应用时回调失败。
 */
public class DYBShareComponent {

    private static DYBShareComponent instance;

    private DYBShareComponent() {
    }

    public static DYBShareComponent getInstance() {
        if (instance == null) {
            instance = new DYBShareComponent();
        }
        return instance;
    }

    public void init() {
        LogUtil.i("DYBShareComponent init: system share sheet and app market");
    }

    public void share(Activity context, ShareParams params) {
        // Null params skip the intent entirely and report failure directly.
        if (params != null && sendText(context, params.getTitle(), params.getContent(), params.getUrl())) {
            SDKHelper.shareSuccess();
        } else {
            SDKHelper.shareFail();
        }
    }

    public void invite(Activity context, InviteParams params) {
        if (params != null && sendText(context, params.getTitle(), params.getContent(), params.getUrl())) {
            SDKHelper.inviteSuccess();
        } else {
            SDKHelper.inviteFail();
        }
    }

    public void launchMarket(Activity activity) {
        // Unlike parise, this reports no result; a missing market only shows a toast.
        if (!openMarket(activity, activity.getPackageName())) {
            LogUtil.toast(activity, "未找到应用市场");
        }
    }

    public void parise(Activity activity, PariseParams params) {
        // Null params or an empty package both fall back to this app's own package, so praising
        // with an empty packageName opens the running game's page.
        String packageName = params == null ? null : params.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = activity.getPackageName();
        }
        if (openMarket(activity, packageName)) {
            SDKHelper.likeSuccess();
        } else {
            SDKHelper.likeFail();
        }
    }

    private boolean sendText(Activity activity, String title, String content, String url) {
        StringBuilder text = new StringBuilder();
        // The text is the content and the URL joined by a newline, or either one alone. Content hi
        // with url u gives hi, a newline, then u; url only gives u; neither gives empty text.
        if (!TextUtils.isEmpty(content)) {
            text.append(content);
        }
        if (!TextUtils.isEmpty(url)) {
            text.append(text.length() > 0 ? "\n" : "").append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title serves as both the subject extra and the chooser heading, and a null title is
        // passed through unchanged.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(Intent.createChooser(intent, title));
        return true;
    }

    private boolean openMarket(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
