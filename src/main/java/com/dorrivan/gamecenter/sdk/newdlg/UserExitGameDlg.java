/*
 * Asks the player to confirm leaving the game, and can show a server-configured ad image and forum
 * entry. initConfInfo fills two static fields in the background: first the config, then the
 * decoded image. Every dialog reads those fields in onCreateView, so a dialog shown before the
 * download finishes has no ad. Confirming dismisses the dialog and calls the exit listener given
 * to showExitGameDlg; cancelling only dismisses.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybConfigBean;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

/**
 * 退出游戏确认框，带服务器配置的广告图和论坛入口
 */
public class UserExitGameDlg extends BaseDialogFragment {

    /**
     * Shared by all instances. It stays null until the config request succeeds.
     */
    private static DybConfigBean sConfig;
    /**
     * Set only when the config has an image URL and the download completes. decodeByteArray
     * returns null for bytes it cannot decode, which hides the ad.
     */
    private static Bitmap sAdImage;

    private DybSdkExitListener mListener;

    /**
     * 拉取退出弹窗配置并下载广告图
     */
    public static void initConfInfo() {
        UserAction.checkConfig(new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                sConfig = (DybConfigBean) obj;
                // With no image URL there is no download, so sAdImage keeps whatever value it
                // already had.
                if (TextUtils.isEmpty(sConfig.getImg())) {
                    return;
                }
                UserAction.downloadFile(sConfig.getImg(), new UserActionListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        byte[] bytes = (byte[]) obj;
                        sAdImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }

                    @Override
                    public void onFailed(Object obj) {
                        LogUtil.e(String.valueOf(obj));
                    }
                });
            }

            @Override
            public void onFailed(Object obj) {
                LogUtil.e("退出弹窗配置获取失败:" + obj);
            }
        });
    }

    public static void showExitGameDlg(DybSdkExitListener listener) {
        UserExitGameDlg dlg = new UserExitGameDlg();
        // The listener lives only in this instance field, not in the fragment arguments.
        dlg.mListener = listener;
        FragmentManagerDlgUtils.showDialog(DybSdkMatrix.getActivity().getFragmentManager(), dlg, "userExitGameDlg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_exit_game"), container, false);
        ImageView imgAd = find(view, "dyb_img_exit_ad");
        View tvBbs = find(view, "dyb_tv_exit_bbs");
        // The ad is shown only once the image has arrived. sConfig is non-null by then, because
        // the download starts only after it is set.
        if (sAdImage != null) {
            imgAd.setImageBitmap(sAdImage);
            imgAd.setVisibility(View.VISIBLE);
            imgAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(sConfig.getLink());
                }
            });
        } else {
            imgAd.setVisibility(View.GONE);
        }
        // The forum entry depends only on the config, so it can appear even when the ad image is
        // missing.
        if (sConfig != null && !TextUtils.isEmpty(sConfig.getBbs())) {
            tvBbs.setVisibility(View.VISIBLE);
            tvBbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(sConfig.getBbs());
                }
            });
        } else {
            tvBbs.setVisibility(View.GONE);
        }
        find(view, "dyb_btn_exit_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        find(view, "dyb_btn_exit_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss before calling exit, so the dialog is already closed when the game
                // starts shutting down.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.exit();
                }
            }
        });
        return view;
    }

    private void openUrl(String url) {
        // An empty or null link is ignored, so tapping an ad that has no link does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // If the view cannot start, for example because no app handles the link, the failure is
        // logged instead of crashing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
}
