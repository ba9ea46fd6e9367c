/*
 * Resolves resource ids by name and type in the app package through Resources.getIdentifier. The
 * single-argument lookups use the application context stored by init, so init must run before any
 * of them. An unknown name logs an error and returns 0.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourceUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getString(String name) {
        return getIdentifier(sContext, name, "string");
    }

    public static int getLayout(String name) {
        return getIdentifier(sContext, name, "layout");
    }

    /**
     * This overload uses the given context instead of the stored one, so it does not depend on
     * init.
     */
    public static int getLayout(String name, Context context) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(sContext, name, "id");
    }

    public static int getColor(String name) {
        return getIdentifier(sContext, name, "color");
    }

    public static int getMipmap(String name) {
        return getIdentifier(sContext, name, "mipmap");
    }

    private static int getIdentifier(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogUtil.e("资源不存在: " + type + "/" + name);
        }
        return id;
    }
}
