/*
 * Real-name lookup result: a numeric user type with its description, or a failure without detail.
 */
package com.dorrivan.integrate.callback;

/**
 * 实名信息查询回调
 */
public interface GameRealNameInfoCallBack {
    /**
     * @param code 用户类型：0 未实名，1 成年，2 小于8岁，3 8至16岁，4 16至18岁
     * @param msg  类型说明
     */
    void onSuccess(int code, String msg);

    void onFail();
}
