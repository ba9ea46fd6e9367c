/*
 * Single-method callback that EnvTipsDlg invokes after dismissing itself, with itself as the
 * window.
 */
package com.dorrivan.integrate.redpacket.common.dlg;

import android.widget.PopupWindow;

/**
 * 提示弹窗确认按钮的回调，window 为被点击的弹窗
 */
public interface OnDialogClickListener {
    void onClick(PopupWindow window);
}
