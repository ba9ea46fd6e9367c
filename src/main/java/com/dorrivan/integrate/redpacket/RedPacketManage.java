/*
 * Owns at most one red packet float window. showFloatWindow checks DybInfoBean's login flag and
 * fetches the role's config over HTTP. On the UI thread it stores the config in EnvelopesRoleBean
 * and then swaps in a new window. hideFloatWindow removes the current window and can be called
 * from any thread. The removed window stays referenced, so later code can still reach it.
 */
package com.dorrivan.integrate.redpacket;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorrivan.integrate.redpacket.bean.DybInfoBean;
import com.dorrivan.integrate.redpacket.bean.EnvConfigBean;
import com.dorrivan.integrate.redpacket.bean.EnvelopesRoleBean;
import com.dorrivan.integrate.redpacket.common.HttpActions;
import com.dorrivan.integrate.redpacket.view.FloatWindowView;
import com.dorrivan.integrate.util.LogUtil;
import com.google.gson.Gson;

/**
 * 红包浮窗管理：角色进入或创建后取该角色的红包配置并显示浮窗，登录、注销时隐藏
 */
public class RedPacketManage {
    private static RedPacketManage instance;
    /**
     * Not cleared on removal; it is replaced only when a new config arrives.
     */
    private FloatWindowView floatWindowView;

    private RedPacketManage() {
    }

    public static RedPacketManage getInstance() {
        if (instance == null) {
            instance = new RedPacketManage();
        }
        return instance;
    }

    /**
     * 已登录时向服务器获取当前角色（DybInfoBean）的红包配置，成功后填入 EnvelopesRoleBean 并显示浮窗
     */
    public void showFloatWindow(final Activity context) {
        if (!DybInfoBean.getInstance().isLogined()) {
            LogUtil.i("未登录，不显示红包浮窗");
            return;
        }
        HttpActions.getEnvConfig(new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String msg) {
                // Parsed on the callback's thread; only the view work below moves to the UI
                // thread.
                final EnvConfigBean configBean = new Gson().fromJson(msg, EnvConfigBean.class);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EnvelopesRoleBean.getInstance().setEnvConfigBean(configBean);
                        // Removing first keeps a second successful fetch from leaving two windows
                        // on screen.
                        removeFloatWindow();
                        floatWindowView = new FloatWindowView(context);
                        floatWindowView.show();
                        LogUtil.i("显示红包浮窗");
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                // A failed fetch only logs, and any window already shown stays as it was.
                LogUtil.e("获取红包配置失败：" + error);
            }
        });
    }

    /**
     * 可在任意线程调用，浮窗在主线程移除
     */
    public void hideFloatWindow() {
        // On the main thread the window is removed at once instead of posted, so it is gone before
        // this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeFloatWindow();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    removeFloatWindow();
                }
            });
        }
    }

    private void removeFloatWindow() {
        if (floatWindowView != null) {
            floatWindowView.remove();
        }
    }

    /**
     * 隐藏后仍返回最后一个浮窗，授权回调可继续刷新它的面板
     */
    public FloatWindowView getFloatWindowView() {
        return floatWindowView;
    }
}
