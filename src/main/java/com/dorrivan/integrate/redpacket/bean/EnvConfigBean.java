/*
 * Holds one role's red packet configuration as parsed by Gson, so field names must match the
 * server's JSON keys; renaming a field silently leaves it at its default. Most values are
 * read-only after parsing. A few have setters so the client can update them in place:
 * ActivationCodeView adds redeemed amounts to user_money, and the WeChat binding state and profile
 * fields can be written back.
 */
package com.dorrivan.integrate.redpacket.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色的红包活动配置（服务器 redpacket/config 返回的 data，由 Gson 按字段名解析）。
 * 金额单位为分，end_time 为活动剩余秒数。
 */
public class EnvConfigBean {
    private String tip;
    private int total_money;
    /**
     * Balance in fen; for example, a 150 fen redemption on a balance of 200 makes it 350.
     */
    private int user_money;
    /**
     * Seconds left when the config was fetched; the value does not count down by itself.
     */
    private long end_time;
    private MoneyConfigBean moneyConfigBean;
    /**
     * A key absent from the JSON leaves lists and nested objects null, not empty.
     */
    private ArrayList<Integer> cash_out_moneys;
    private String cashOutText;
    private OauthConfigBean oauthConfig;
    private int is_wechat_bind;
    private String head_image;
    private String nick_name;
    private String share_url;
    private String share_qr_code;
    private List<RedPacketLog> red_packet_log;
    /**
     * Missing from the reply means false.
     */
    private boolean openActivationCode;
    private String qq;
    private String customer_service;
    private String activity_rule;

    public String getTip() {
        return tip;
    }

    public int getTotal_money() {
        return total_money;
    }

    public int getUser_money() {
        return user_money;
    }

    public void setUser_money(int user_money) {
        this.user_money = user_money;
    }

    public long getEnd_time() {
        return end_time;
    }

    public MoneyConfigBean getMoneyConfigBean() {
        return moneyConfigBean;
    }

    public ArrayList<Integer> getCash_out_moneys() {
        return cash_out_moneys;
    }

    public String getCashOutText() {
        return cashOutText;
    }

    public OauthConfigBean getOauthConfig() {
        return oauthConfig;
    }

    public int getIs_wechat_bind() {
        return is_wechat_bind;
    }

    public void setIs_wechat_bind(int is_wechat_bind) {
        this.is_wechat_bind = is_wechat_bind;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_qr_code() {
        return share_qr_code;
    }

    public List<RedPacketLog> getRed_packet_log() {
        return red_packet_log;
    }

    public boolean isOpenActivationCode() {
        return openActivationCode;
    }

    public String getQq() {
        return qq;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public String getActivity_rule() {
        return activity_rule;
    }
}
