/*
 * Confirmation popup built on EnvBaseDlg. The base constructor calls setChildView, which inflates
 * the layout and fills the view fields, and only afterwards does this constructor set the texts
 * and the listener. The view fields must stay without initializers: Java runs initializers after
 * super() returns, so an initializer would wipe the views just assigned. Either button closes the
 * popup, and only confirm reaches the listener.
 */
package com.dorrivan.integrate.redpacket.common.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrivan.integrate.redpacket.common.rect.DlgRect;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 提示弹窗：标题、内容、取消和确认按钮。点击任一按钮都关闭弹窗，确认时再回调监听。
 */
public class EnvTipsDlg extends EnvBaseDlg implements View.OnClickListener {
    /**
     * Assigned during super() by setChildView, so they must not get initial values.
     */
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnConfirm;
    private OnDialogClickListener listener;

    public EnvTipsDlg(Context context, DlgRect dlgRect, String title, String content, String confirmText,
                      OnDialogClickListener listener) {
        super(context, dlgRect);
        // setChildView 在父类构造中已执行，这里再填入文字和监听
        tvTitle.setText(title);
        tvContent.setText(content);
        btnConfirm.setText(confirmText);
        this.listener = listener;
    }

    @Override
    public void setChildView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_redpacket_tips_dlg"), null, false);
        tvTitle = contentView.findViewById(ResourceUtil.getId(mContext, "tv_tips_title"));
        tvContent = contentView.findViewById(ResourceUtil.getId(mContext, "tv_tips_content"));
        btnConfirm = contentView.findViewById(ResourceUtil.getId(mContext, "btn_tips_confirm"));
        // Both buttons share this listener, and onClick tells them apart by id.
        btnConfirm.setOnClickListener(this);
        contentView.findViewById(ResourceUtil.getId(mContext, "btn_tips_cancel")).setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // 先关闭自己：确认的操作（如切换账号）可能会关闭整个红包面板
        dismiss();
        // Cancel only dismisses, and a null listener makes confirm behave the same way.
        if (v.getId() == ResourceUtil.getId(mContext, "btn_tips_confirm") && listener != null) {
            // Passes this popup, already dismissed, so the callback can tell which window was
            // confirmed.
            listener.onClick(this);
        }
    }
}
