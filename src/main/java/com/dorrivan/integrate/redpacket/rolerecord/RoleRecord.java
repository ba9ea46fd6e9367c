/*
 * Stores and reads one timestamp per role in a private SharedPreferences file, keyed by role id.
 * Saving writes the current epoch milliseconds through apply and overwrites any earlier value.
 */
package com.dorrivan.integrate.redpacket.rolerecord;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录角色的创建时间（毫秒），红包配置请求时带给服务器
 */
public class RoleRecord {
    private static final String SP_NAME = "dyb_role_record";

    public static void saveCreateRoleTime(Context context, String roleId) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but a read right afterwards already sees the new
        // value.
        sp.edit().putLong(roleId, System.currentTimeMillis()).apply();
    }

    /**
     * 没有记录时返回 0
     */
    public static long getCreateRoleTime(Context context, String roleId) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(roleId, 0);
    }
}
