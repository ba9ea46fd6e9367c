/*
 * Main red packet panel built on EnvBaseDlg. setChildView runs from the base constructor: it
 * inflates the layout, creates both page views and stacks them in one FrameLayout. Tabs toggle
 * visibility instead of replacing views, so each page keeps its state across switches. The red
 * packet page shows first, and dismiss is overridden to stop that page's timer before the window
 * closes.
 */
package com.dorrivan.integrate.redpacket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.dorrivan.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.dorrivan.integrate.redpacket.common.rect.DlgRect;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 红包面板：红包活动页（EnvelopesCenterView）和个人中心页（PersonCenterView），底部标签切换。
 * 关闭时停止红包页的倒计时，所以每次打开面板都新建一个。
 */
public class EnvPopupWindow extends EnvBaseDlg implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    // 这些字段在父类构造中的 setChildView 里赋值，不能有初始值
    private EnvelopesCenterView envelopesCenterView;
    private PersonCenterView personCenterView;

    public EnvPopupWindow(Context context, DlgRect dlgRect) {
        super(context, dlgRect);
    }

    @Override
    public void setChildView() {
        View contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_redpacket_popup"), null, false);
        FrameLayout flContent = contentView.findViewById(ResourceUtil.getId(mContext, "fl_popup_content"));
        envelopesCenterView = new EnvelopesCenterView(mContext);
        // Receives this window while the super constructor is still running, before this class's
        // constructor body has run.
        personCenterView = new PersonCenterView(mContext, this);
        flContent.addView(envelopesCenterView.getView());
        flContent.addView(personCenterView.getView());
        personCenterView.getView().setVisibility(View.GONE);

        RadioGroup rgTab = contentView.findViewById(ResourceUtil.getId(mContext, "rg_popup_tab"));
        // Checked before the listener is attached, so the initial selection triggers no
        // onCheckedChanged.
        rgTab.check(ResourceUtil.getId(mContext, "rb_tab_envelopes"));
        rgTab.setOnCheckedChangeListener(this);
        contentView.findViewById(ResourceUtil.getId(mContext, "img_popup_close")).setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the person tab shows the red packet page.
        boolean person = checkedId == ResourceUtil.getId(mContext, "rb_tab_person");
        envelopesCenterView.getView().setVisibility(person ? View.GONE : View.VISIBLE);
        personCenterView.getView().setVisibility(person ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // 只有关闭按钮设置了监听
        dismiss();
    }

    /**
     * DybAlipayApi uses this after a binding to refresh the account info.
     */
    public PersonCenterView getPersonCenterView() {
        return personCenterView;
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss, so the timer also stops when dismiss comes from
        // FloatWindowView.remove or from the close button.
        envelopesCenterView.cancelTimer();
        super.dismiss();
    }
}
