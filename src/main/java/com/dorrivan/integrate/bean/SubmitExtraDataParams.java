/*
 * Carries one role report, the event kind plus server and role details, as a plain mutable bean.
 * Nothing here checks submitType against its three documented values or checks that any string is
 * set.
 */
package com.dorrivan.integrate.bean;

/**
 * 角色数据上报参数
 */
public class SubmitExtraDataParams {
    /**
     * Defaults to 0 when never set, which matches none of the three event kinds.
     */
    private int submitType;    // 1 进入游戏，2 创建角色，3 角色升级
    private String serverId;    // 区服id
    private String serverName;    // 区服名称
    private String roleId;    // 角色id
    private String roleName;    // 角色名
    /**
     * Levels, VIP level and balance are strings, so numbers pass through as text. For example, a
     * level of 35 is stored as 35 without parsing or bounds.
     */
    private String roleLevel;    // 角色等级
    private String roleVIPLevel;    // 角色vip等级
    private String roleBalance;    // 角色余额
    private String society;    // 公会
    /**
     * Stored and returned exactly as given; this class neither parses nor limits the extension
     * text.
     */
    private String rExInfo;    // 扩展信息

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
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

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getSociety() {
        return society;
    }

    public void setSociety(String society) {
        this.society = society;
    }

    public String getrExInfo() {
        return rExInfo;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }

    /**
     * Lists all ten fields in declaration order, one name=value pair per line, ending with a
     * newline. Unset strings print as null and an unset submitType prints as 0, so an enter-game
     * report starts with submitType=1.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("submitType=").append(submitType).append("\n");
        sb.append("serverId=").append(serverId).append("\n");
        sb.append("serverName=").append(serverName).append("\n");
        sb.append("roleId=").append(roleId).append("\n");
        sb.append("roleName=").append(roleName).append("\n");
        sb.append("roleLevel=").append(roleLevel).append("\n");
        sb.append("roleVIPLevel=").append(roleVIPLevel).append("\n");
        sb.append("roleBalance=").append(roleBalance).append("\n");
        sb.append("society=").append(society).append("\n");
        sb.append("rExInfo=").append(rExInfo).append("\n");
        return sb.toString();
    }
}
