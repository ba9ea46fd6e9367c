/*
 * Share popup that shows a QR code image and the share link from the envelope config, and copies
 * the link to the clipboard. The QR image and link text are bound once in setChildView during
 * construction, so later config changes appear only in a new instance. A copy click disables the
 * copy button and relabels it as copied, and the next drop-down showing restores it.
 */
package com.dorrivan.integrate.redpacket.dlg;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.common.RedPacketUtils;
import com.dorrivan.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.dorrivan.integrate.redpacket.common.rect.DlgRect;
import com.dorrivan.integrate.util.ResourceUtil;

public class EnvShareDlg extends EnvBaseDlg implements View.OnClickListener {
    private Button btnClickCopy;

    public EnvShareDlg(Context context, DlgRect dlgRect) {
        super(context,dlgRect);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtil.getId(mContext,"img_env_close")) {//关闭分享
            dismiss();
        }
        if(v.getId() == ResourceUtil.getId(mContext,"btn_click_copy")){
            copyToClip();
            // Stays disabled after copying so the button shows the done state until the dialog is
            // shown again.
            btnClickCopy.setEnabled(false);
            btnClickCopy.setText("已复制");
        }
    }

    private void copyToClip(){
        RedPacketUtils.copyToClip(mContext,Uri.parse(EnvelopesRoleBean.getInstance().getEnvConfigBean().getShare_url()));
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Resets only if a previous copy disabled it. LEFT and BOTTOM placements in show bypass
        // this override and keep the copied state.
        if(btnClickCopy != null && !btnClickCopy.isEnabled()) {
            btnClickCopy.setEnabled(true);
            btnClickCopy.setText("复制");
        }
    }
    @Override
    public void setChildView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_redpacket_share_dlg"),null,false);
        ImageButton imgClose = contentView.findViewById(ResourceUtil.getId(mContext,"img_env_close"));
        imgClose.setOnClickListener(this);

        ImageView imgQrCode = contentView.findViewById(ResourceUtil.getId(mContext,"img_qr_code"));
        // Glide loads the QR image asynchronously into the view.
        Glide.with(mContext).load(EnvelopesRoleBean.getInstance().getEnvConfigBean().getShare_qr_code()).into(imgQrCode);

        TextView tvLink = contentView.findViewById(ResourceUtil.getId(mContext,"tv_link"));
        tvLink.setText(EnvelopesRoleBean.getInstance().getEnvConfigBean().getShare_url());

        btnClickCopy = contentView.findViewById(ResourceUtil.getId(mContext,"btn_click_copy"));
        btnClickCopy.setOnClickListener(this);
        setContentView(contentView);
    }
}
