/*
 * Holds one red packet as parsed from the server. Only status and countDown have setters, so the
 * UI can mark a packet claimed or expired and update its remaining time locally without fetching
 * again.
 */
package com.dorrivan.integrate.redpacket.bean;

/**
 * 单个红包。status：0 未达成，1 可领取（countDown 秒后过期），2 已领取，3 已过期；money 单位为分
 */
public class RedPacketConfig {
    private String red_packet_id;
    private String name;
    private int money;
    private int status;
    private long countDown;

    public String getRed_packet_id() {
        return red_packet_id;
    }

    public String getName() {
        return name;
    }

    public int getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }
}
