/*
 * Read-only wallet entry. WalletDetailsAdapter shows its absolute money through fen2yuan and picks
 * the + or - sign from whether money is negative.
 */
package com.dorrivan.integrate.redpacket.bean;

/**
 * 钱包记录：说明、时间和金额（分，领取为正，兑换为负）
 */
public class RedPacketLog {
    private String desc;
    private String create_time;
    private int money;

    public String getDesc() {
        return desc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getMoney() {
        return money;
    }
}
