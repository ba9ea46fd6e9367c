package com.dorrivan.gamecenter.sdk.permissions;

import java.util.List;

/**
 * 权限申请结果
 */
public interface OnPermission {

    /**
     * @param granted 已授予的权限
     * @param isAll   是否全部授予
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied 被拒绝的权限
     * @param quick  是否被永久拒绝（不再询问）
     */
    void noPermission(List<String> denied, boolean quick);
}
