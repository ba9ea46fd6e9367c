/*
 * Holds permission results that arrive before an activity listener exists and replays them to the
 * listener later, in arrival order.
 */
package com.dorrivan.integrate.util;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PermissionBean;
import com.dorrivan.integrate.callback.IActivityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道的 activity 回调设置之前收到的权限结果，先保存，回调设置后补发
 */
public class PermissionUtils {

    private static final List<PermissionBean> unnoticed = new ArrayList<>();

    public static synchronized void addUnnoticedPermission(PermissionBean bean) {
        unnoticed.add(bean);
    }

    public static void notifyPermissions() {
        IActivityListener listener = SDKDYB.getInstance().getActivityCallback();
        // Without a listener, the stored results stay queued for a later call.
        if (listener == null) {
            return;
        }
        List<PermissionBean> pending;
        synchronized (PermissionUtils.class) {
            // Copying and clearing use the class lock that addUnnoticedPermission also takes, and
            // the listener is called outside that lock.
            pending = new ArrayList<>(unnoticed);
            unnoticed.clear();
        }
        for (PermissionBean bean : pending) {
            listener.onRequestPermissionsResult(bean.getRequestCode(), bean.getPermissions(), bean.getGrantResults());
        }
    }
}
