/*
 * Single callback that lets the caller continue once a permission request finishes.
 */
package com.dorrivan.integrate.permission;

/**
 * 权限申请结束的回调（不论授予与否）
 */
public interface OnPermission {
    void onPermissionResult();
}
