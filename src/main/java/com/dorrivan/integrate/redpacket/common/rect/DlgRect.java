/*
 * Computes a popup's size from display metrics and orientation when it is constructed. In
 * landscape the width is capped at 360dp and the height is the full screen. In portrait the width
 * is the full screen and the height is capped at 520dp. A dropDown rect subtracts the 44dp title
 * bar on every getHeight, while getGravity reads the orientation again on each call.
 */
package com.dorrivan.integrate.redpacket.common.rect;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.dorrivan.integrate.util.DeviceUtil;

/**
 * 红包弹窗的大小和位置。主面板横屏时靠左（LEFT），竖屏时在底部（BOTTOM）；
 * 面板内的弹窗（dropDown）挂在面板标题下方（DROP_DOWN），高度为面板高度减去标题栏。
 */
public class DlgRect {
    public enum Gravity {
        LEFT, BOTTOM, DROP_DOWN
    }

    /** 面板标题栏高度（dp），与布局中的标题栏一致 */
    private static final int TITLE_HEIGHT_DP = 44;
    private static final int PANEL_WIDTH_DP = 360;
    private static final int PANEL_HEIGHT_DP = 520;

    private final int width;
    private final int height;
    private final boolean dropDown;

    public DlgRect(Context context, boolean dropDown) {
        this.dropDown = dropDown;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (isLandscape(context)) {
            // Example: a 2400x1080 landscape screen at density 3 gives 360dp = 1080 px, so width
            // 1080 and height 1080.
            width = Math.min(DeviceUtil.dip2px(PANEL_WIDTH_DP), dm.widthPixels);
            height = dm.heightPixels;
        } else {
            width = dm.widthPixels;
            height = Math.min(DeviceUtil.dip2px(PANEL_HEIGHT_DP), dm.heightPixels);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        // Example: a 1080x2400 portrait screen at density 3 gives 520dp = 1560 px. A drop-down
        // rect then reports 1560 - 132 = 1428.
        return dropDown ? height - DeviceUtil.dip2px(TITLE_HEIGHT_DP) : height;
    }

    /**
     * Orientation is read at call time, so a rotation after construction changes the gravity but
     * not the stored size.
     */
    public Gravity getGravity(Context context) {
        if (dropDown) {
            return Gravity.DROP_DOWN;
        }
        return isLandscape(context) ? Gravity.LEFT : Gravity.BOTTOM;
    }

    private static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public String toString() {
        // Uses getHeight, so a drop-down rect shows its reduced height.
        return "DlgRect{width=" + width + ", height=" + getHeight() + ", dropDown=" + dropDown + "}";
    }
}
