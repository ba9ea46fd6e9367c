/*
 * Looks up resource ids by name and type in the app's own package at run time through
 * getIdentifier.
 */
package com.dorrivan.integrate.util;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    private static int getResId(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, so callers get 0 instead of an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
