/*
 * Mutable holder for role strings passed to plugins. Levels are kept as text, not numbers, fields
 * stay null until set, and nothing validates them, so the plugin receives exactly what the caller
 * stored.
 */
package com.dorrivan.integrate.plugin;

/**
 * 交给插件的角色信息（创建角色、升级）
 */
public class PluginRoleParams {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }
}
