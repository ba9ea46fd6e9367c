/*
 * Base popup for the red-packet dialogs. The constructor sizes the window from a DlgRect and makes
 * it focusable and dismissible by outside touches. It then calls the subclass's setChildView to
 * build the content, and show picks a placement from the rect's gravity.
 */
package com.dorrivan.integrate.redpacket.common.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.dorrivan.integrate.redpacket.common.rect.DlgRect;
import com.dorrivan.integrate.util.LogUtil;

public abstract class EnvBaseDlg extends PopupWindow {
    protected Context mContext;
    protected DlgRect mRect;

    public EnvBaseDlg(Context context, DlgRect dlgRect) {
        super(context);
        mContext = context;
        mRect = dlgRect;
        setWidth(dlgRect.getWidth());
        setHeight(dlgRect.getHeight());
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This runs inside the super constructor, before any subclass field initializers. A
        // subclass field assigned in setChildView must have no initializer, or it will be reset
        // afterwards.
        setChildView();
    }

    /**
     * Only the DROP_DOWN case uses the view argument and goes through showAsDropDown, which
     * subclasses override to refresh their content.
     */
    public void show(View view) {
        switch (mRect.getGravity(mContext)) {
            case LEFT:
                showAtLocation(getParentView(), Gravity.START, 0, 0);
                break;
            case BOTTOM:
                showAtLocation(getParentView(), Gravity.BOTTOM, 0, 0);
                break;
            case DROP_DOWN:
                showAsDropDown(view);
                break;
        }
        LogUtil.e(mRect.toString());
    }

    private View getParentView() {
        // Requires an Activity context; any other Context throws ClassCastException.
        Activity activity = (Activity) mContext;
        return activity.getWindow().getDecorView();
    }

    public abstract void setChildView();
}
