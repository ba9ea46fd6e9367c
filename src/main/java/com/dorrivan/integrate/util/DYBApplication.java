/*
 * Application base class that wires the SDK into the process and can delegate to a proxy
 * application named in manifest meta-data. Android calls attachBaseContext before onCreate, so the
 * proxy is built there and later gets the create and configuration-change calls. Attach also
 * starts a third-party library when a given dex file sits in assets.
 */
package com.dorrivan.integrate.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.dorrivan.integrate.api.IApplicationListener;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.plugin.PluginApplication;

import java.io.IOException;

public class DYBApplication extends PluginApplication {
    private IApplicationListener listener;
    private final static String PROXY_NAME = "DYB_APPLICATION_PROXY_NAME";

    @Override
    public void onCreate() {
        super.onCreate();

        // 注册sdk中心Application
        SDKDYB.getInstance().setApplication(this);

        InterfaceRecordManager.addRecord(-1);

        LifecycleCallbacks.init(this);

        MyCrashHandler.getInstance().init(this);
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Must come after super.attachBaseContext, because reading the meta-data needs the base
        // context to be attached.
        listener = initProxyApplication();

        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
        initEntry(base);
    }

    /**
     * 初始化初始化信息
     */
    private void initEntry(final Context context) {
        // 检测动态库是否存在
        boolean hasDex = findDex(context);
        // Library init is skipped when the dex asset is absent, and any exception it throws is
        // logged and swallowed so that app start continues.
        if (hasDex) {
            try {
                JLibrary.InitEntry(context);
                Log.i("DYB_SDK", "init miit sdk..");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("DYB_SDK", "init miit sdk error.." + e.getMessage());
            }
        }
    }

    private boolean findDex(Context context) {
        boolean hasDex = false;
        try {
            AssetManager am = context.getResources().getAssets();
            // Lists only the top level of assets, so the file is found only when it sits directly
            // in that folder.
            String files[] = am.list("");
            if (files != null) {
                for (String file : files) {
                    if (TextUtils.equals(file, "39285EFA.dex")) {
                        hasDex = true;
                    }
                }
            }
            else {
                Log.i("DYB_SDK", "assets dir is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("DYB_SDK", e.getLocalizedMessage());
        }
        return hasDex;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private IApplicationListener initProxyApplication() {
        String appProxyName = DeviceUtil.getMetaData(this, PROXY_NAME);

        IApplicationListener obj = null;
        try {
            // A missing meta-data value, or a class that fails to load, cast or instantiate, lands
            // in the catch. The class needs a public no-argument constructor.
            Class<?> clazz = Class.forName(appProxyName);
            obj = (IApplicationListener) clazz.newInstance();
        } catch (Exception e) {
            System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
            e.printStackTrace();
            System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
            // Falls back to the current field, which is still null during the first
            // attachBaseContext, so the app runs without a proxy.
            obj = listener;
        }
        return obj;
    }
}
