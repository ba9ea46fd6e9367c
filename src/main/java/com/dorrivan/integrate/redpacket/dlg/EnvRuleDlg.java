/*
 * Popup that shows the activity rule text from the shared role config, with one close button. The
 * text is read once in setChildView during construction. EnvelopesRoleBean must therefore hold a
 * config by then, and a later config update does not refresh an open dialog.
 */
package com.dorrivan.integrate.redpacket.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.dorrivan.integrate.redpacket.common.rect.DlgRect;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 活动规则弹窗，规则文字来自配置的 activity_rule
 */
public class EnvRuleDlg extends EnvBaseDlg implements View.OnClickListener {

    public EnvRuleDlg(Context context, DlgRect dlgRect) {
        super(context, dlgRect);
    }

    @Override
    public void setChildView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_redpacket_role_dlg"), null, false);
        // Only the close image gets the listener, so onClick needs no id check.
        contentView.findViewById(ResourceUtil.getId(mContext, "img_env_close")).setOnClickListener(this);
        TextView tvRule = contentView.findViewById(ResourceUtil.getId(mContext, "tv_role_rule"));
        // Dereferences the stored config directly, so setEnvConfigBean must have run before this
        // dialog is built.
        tvRule.setText(EnvelopesRoleBean.getInstance().getEnvConfigBean().getActivity_rule());
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // 只有关闭按钮设置了监听
        dismiss();
    }
}
