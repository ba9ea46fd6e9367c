/*
 * Read-only view of the withdrawal account's authorization settings. DybAlipayApi reads app_id
 * from it before it starts Alipay authorization.
 */
package com.dorrivan.integrate.redpacket.bean;

/**
 * 提现账号的授权配置：type 为 "wechat" 或 "alipay"，app_id 为支付宝授权使用的应用id
 */
public class OauthConfigBean {
    private String type;
    private String app_id;

    public String getType() {
        return type;
    }

    public String getApp_id() {
        return app_id;
    }
}
