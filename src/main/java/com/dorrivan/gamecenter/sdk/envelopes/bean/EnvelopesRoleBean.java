/*
 * Process-wide holder for the current role's name, level, server and id, plus the envelope page
 * address. EnvManager reads envUrl both when deciding whether to show its button and again on
 * every tap. Updating the address here therefore changes where the next tap leads without
 * rebuilding the button.
 */
package com.dorrivan.gamecenter.sdk.envelopes.bean;

/**
 * 红包活动使用的当前角色信息，以及服务器返回的红包页面地址
 */
public class EnvelopesRoleBean {

    private static EnvelopesRoleBean instance;

    private String roleName;
    private String roleLevel;
    private String serverName;
    private String serverId;
    private String roleId;
    /**
     * When null or empty, EnvManager does not show its button.
     */
    private String envUrl;

    public static EnvelopesRoleBean getInstance() {
        if (instance == null) {
            instance = new EnvelopesRoleBean();
        }
        return instance;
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

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getEnvUrl() {
        return envUrl;
    }

    /**
     * Stored without validation; the value reaches Uri.parse on the next tap.
     */
    public void setEnvUrl(String envUrl) {
        this.envUrl = envUrl;
    }
}
