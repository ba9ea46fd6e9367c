/*
 * Snapshot of one permission request result: the request code, the permission names and the grant
 * flags, in the shape onRequestPermissionsResult receives, so they can be replayed later.
 */
package com.dorrivan.integrate.bean;

/**
 * 渠道回调尚未设置时收到的权限申请结果，待回调设置后补发
 */
public class PermissionBean {
    private int requestCode;
    private String[] permissions;
    private int[] grantResults;

    public PermissionBean(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        // The arrays are stored by reference, so later changes to the caller's arrays show through
        // here.
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
