/*
 * Reports whether the context's current resource configuration is in landscape orientation by
 * comparing its orientation field.
 */
package com.dorrivan.integrate.auth;

import android.content.Context;
import android.content.res.Configuration;

public class UserAuthUtils {

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
