/*
 * Keeps one process-wide holder for the current role's red packet config. getInstance creates it
 * lazily without locking. The config stays null until setEnvConfigBean is called, so readers such
 * as the rule dialog and the Alipay binding need it set first.
 */
package com.dorrivan.integrate.redpacket.bean;

/**
 * 当前角色的红包配置，由 RedPacketManage 从服务器获取后填入
 */
public class EnvelopesRoleBean {
    private static EnvelopesRoleBean instance;
    private EnvConfigBean envConfigBean;

    private EnvelopesRoleBean() {
    }

    public static EnvelopesRoleBean getInstance() {
        if (instance == null) {
            instance = new EnvelopesRoleBean();
        }
        return instance;
    }

    public EnvConfigBean getEnvConfigBean() {
        return envConfigBean;
    }

    public void setEnvConfigBean(EnvConfigBean envConfigBean) {
        this.envConfigBean = envConfigBean;
    }
}
