/*
 * Role snapshot the game passes to DybSdkMatrix.submitData. submitType names the event being
 * reported: entering the game, creating a role or levelling up. Every value, including the level,
 * is a string.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 游戏上报的角色信息
 */
public class DybRoleBean {

    /**
     * ENTER_GAME、CREATE_ROLE、LEVEL_UP
     */
    private String submitType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * The level is a string, so callers pass "12" rather than 12, and no numeric check is made
     * here.
     */
    private String roleLevel;
    /**
     * Starts as an empty string and nothing shown assigns it, so getRoleVip returns "" rather than
     * null.
     */
    private String roleVip = "";

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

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

    public String getRoleVip() {
        return roleVip;
    }
}
