/*
 * Gson-mapped award settings in which JSON keys "1", "2" and "3" fill the level, recharge and task
 * awards, alongside an optional explicit award list. getAwardConfigs falls back to the level award
 * when no list was given.
 */
package com.dorrivan.integrate.redpacket.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MoneyConfigBean {
    @SerializedName("1")
    private AwardConfigBean levelAwardConfig;

    @SerializedName("2")
    private AwardConfigBean rechargeAwardConfig;

    @SerializedName("3")
    private AwardConfigBean taskAwardConfig;

    /**
     * With no SerializedName, Gson reads this field from the JSON key "awardConfigs".
     */
    private ArrayList<AwardConfigBean> awardConfigs;

    public AwardConfigBean getLevelAwardConfig() {
        return levelAwardConfig;
    }

    public void setLevelAwardConfig(AwardConfigBean levelAwardConfig) {
        this.levelAwardConfig = levelAwardConfig;
    }

    public AwardConfigBean getRechargeAwardConfig() {
        return rechargeAwardConfig;
    }

    public void setRechargeAwardConfig(AwardConfigBean rechargeAwardConfig) {
        this.rechargeAwardConfig = rechargeAwardConfig;
    }

    public AwardConfigBean getTaskAwardConfig() {
        return taskAwardConfig;
    }

    public void setTaskAwardConfig(AwardConfigBean taskAwardConfig) {
        this.taskAwardConfig = taskAwardConfig;
    }

    // without an explicit list, fall back to the level award alone
    public ArrayList<AwardConfigBean> getAwardConfigs() {
        if (awardConfigs == null) {
            // A new list is built on each call, so adding to it does not persist; with only a
            // level award set it holds that one entry, and with none it is empty.
            ArrayList<AwardConfigBean> defaultAwards =new ArrayList<>();
            if (levelAwardConfig!=null){
                defaultAwards.add(levelAwardConfig);
            }
            return defaultAwards;
        }
        return awardConfigs;
    }

    public void setAwardConfigs(ArrayList<AwardConfigBean> awardConfigs) {
        this.awardConfigs = awardConfigs;
    }
}
