/*
 * Text button added to the activity's content FrameLayout at the left middle. Each click creates a
 * new EnvPopupWindow anchored on the button and keeps only the latest one. remove dismisses that
 * latest panel if it is showing and detaches the button, so show must be called again to bring the
 * button back.
 */
package com.dorrivan.integrate.redpacket.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrivan.integrate.redpacket.common.rect.DlgRect;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 红包浮窗按钮：加在游戏界面左侧，点击打开红包面板
 */
public class FloatWindowView extends TextView implements View.OnClickListener {
    private static final int SIZE_DP = 52;
    private Activity mActivity;
    private EnvPopupWindow popupView;

    public FloatWindowView(Activity activity) {
        super(activity);
        mActivity = activity;
        setText("红包");
        setTextColor(Color.WHITE);
        // With a single argument the size is taken in sp.
        setTextSize(14);
        setGravity(Gravity.CENTER);
        setBackgroundResource(ResourceUtil.getDrawableId(activity, "dyb_redpacket_float_bg"));
        setOnClickListener(this);
    }

    public void show() {
        FrameLayout content = mActivity.findViewById(android.R.id.content);
        int size = DeviceUtil.dip2px(SIZE_DP);
        // Square size in px from 52dp, e.g. 156 px at density 3, placed at the start edge and
        // centred vertically.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        content.addView(this, lp);
    }

    /**
     * 移出界面并关闭已打开的面板
     */
    public void remove() {
        if (popupView != null && popupView.isShowing()) {
            popupView.dismiss();
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh panel per click. An older panel that is still open is no longer referenced here,
        // so remove and getPopupView reach only the newest one.
        popupView = new EnvPopupWindow(mActivity, new DlgRect(mActivity, false));
        popupView.show(this);
    }

    /**
     * Null until the first click.
     */
    public EnvPopupWindow getPopupView() {
        return popupView;
    }
}
