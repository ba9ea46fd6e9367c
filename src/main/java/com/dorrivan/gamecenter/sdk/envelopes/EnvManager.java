/*
 * Shows a red-envelope button over the current activity's content and, when it is tapped, opens
 * the envelope page through an ACTION_VIEW intent. showFloatWindow needs both the game-side switch
 * in DybCommonInfo and a non-empty page address in EnvelopesRoleBean. It calls hideFloatWindow
 * before building a button, so this singleton keeps at most one button attached.
 */
package com.dorrivan.gamecenter.sdk.envelopes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.envelopes.bean.EnvelopesRoleBean;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * 红包浮标：游戏方开启红包浮窗且当前角色的红包活动开启时显示，点击打开红包页面
 */
public class EnvManager {

    private static EnvManager instance;

    /**
     * The only button tracked; null whenever none is shown.
     */
    private TextView floatView;

    public static EnvManager getInstance() {
        if (instance == null) {
            instance = new EnvManager();
        }
        return instance;
    }

    public void showFloatWindow(final Activity activity) {
        final String envUrl = EnvelopesRoleBean.getInstance().getEnvUrl();
        if (!DybCommonInfo.getCommonInfo().isShowEnvelopesFloatWindow() || TextUtils.isEmpty(envUrl)) {
            LogUtil.i("红包浮窗未开启");
            return;
        }
        // Removes the previous button first so that repeated calls, for example after a role
        // change, do not stack buttons.
        hideFloatWindow();

        floatView = new TextView(activity);
        floatView.setText(ResourceUtil.getString("dyb_envelopes"));
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(Color.parseColor("#E53935"));
        floatView.setGravity(Gravity.CENTER);
        // A 48dp square converted to pixels by SdkUtil.dip2px.
        int size = SdkUtil.dip2px(activity, 48);
        // Pinned to the end edge and centred vertically within the content frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 红包页面地址可能随角色更新
                String url = EnvelopesRoleBean.getInstance().getEnvUrl();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        // android.R.id.content is the activity's root content frame, a FrameLayout, which is why
        // FrameLayout.LayoutParams are used.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(floatView, params);
    }

    public void hideFloatWindow() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when the button was never attached, so the next show always builds a fresh
        // view.
        floatView = null;
    }
}
