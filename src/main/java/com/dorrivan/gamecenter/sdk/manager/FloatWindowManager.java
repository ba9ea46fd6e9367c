/*
 * Keeps one floating view for the current activity. It shows the view only when both the game
 * switch and the stored server-side setting are on, and rebuilds it when called with a different
 * activity.
 */
package com.dorrivan.gamecenter.sdk.manager;

import android.app.Activity;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.view.FloatView;

/**
 * 悬浮窗管理：游戏方开启（DybCommonInfo）且服务器初始化配置开启（DataUtil）时显示
 */
public class FloatWindowManager {

    private static FloatView floatView;

    public static void showFloatWindow(Activity activity) {
        if (!DybCommonInfo.getCommonInfo().isShowFloatWindow() || !DataUtil.getShowFloatWindow(activity)) {
            LogUtil.i("悬浮窗未开启");
            return;
        }
        // 换了 activity 时重建悬浮窗
        if (floatView != null && floatView.getContext() != activity) {
            floatView.destroy();
            floatView = null;
        }
        if (floatView == null) {
            floatView = new FloatView(activity);
        }
        floatView.show();
    }

    /**
     * Hides without destroying, so the next show on the same activity reuses the same view.
     */
    public static void hideFloatWindow() {
        if (floatView != null) {
            floatView.hide();
        }
    }
}
