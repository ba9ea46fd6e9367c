/*
 * Shows a non-cancelable web dialog that loads the URL set beforehand, titled with the
 * announcement string.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 公告页
 */
public class AnnouncementDlg extends BaseDialogFragment {

    private String mUrl;

    /**
     * Call before the dialog is shown, because onCreateView reads mUrl only once, when it builds
     * the page.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createWebView(inflater, container, "dyb_announcement_title", mUrl);
    }
}
