/*
 * One award category: a name and its red packet list, which AwardAdapter reads to build one pager
 * page. The list is null until it is set or parsed.
 */
package com.dorrivan.integrate.redpacket.bean;

import java.util.ArrayList;

/**
 * 一类奖励（等级、充值、任务）：名称和它的红包列表
 */
public class AwardConfigBean {
    private String name;
    private ArrayList<RedPacketConfig> redPacketConfigs;

    public String getName() {
        return name;
    }

    public ArrayList<RedPacketConfig> getRedPacketConfigs() {
        return redPacketConfigs;
    }

    public void setRedPacketConfigs(ArrayList<RedPacketConfig> redPacketConfigs) {
        this.redPacketConfigs = redPacketConfigs;
    }
}
