/*
 * Samples payment events for reporting. shouldSubmit makes a fresh draw with probability
 * percent/100, and shouldSubmitTemp reuses the last draw so two reports of one event agree.
 */
package com.dorrivan.gamecenter.sdk.limit.submit;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;

import java.util.Random;

/**
 * 支付事件上报抽样：按初始化参数 submitPayEventPercent（0~100）决定是否上报
 */
public class Percent {

    private static final Random random = new Random();
    private static Boolean lastResult;

    /**
     * 为本次支付事件抽样（广告后台上报）
     */
    public static synchronized boolean shouldSubmit() {
        int percent = DybCommonInfo.getCommonInfo().getSubmitPayEventPercent();
        // nextInt(100) yields 0 to 99, so percent 30 passes on 30 of 100 values; 0 never passes
        // and 100 always does.
        lastResult = random.nextInt(100) < percent;
        return lastResult;
    }

    /**
     * 沿用本次支付事件的抽样结果（头条上报），尚未抽样时先抽样
     */
    public static synchronized boolean shouldSubmitTemp() {
        if (lastResult == null) {
            return shouldSubmit();
        }
        return lastResult;
    }
}
