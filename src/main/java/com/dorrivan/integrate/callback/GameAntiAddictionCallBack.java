package com.dorrivan.integrate.callback;

/**
 * 防沉迷回调
 */
public interface GameAntiAddictionCallBack {
    /** 未成年或未实名，游戏需执行防沉迷限制 */
    void doAntiAddiction();

    /** 已实名成年 */
    void onVerifiedSucc();

    /** 查询失败，游戏需退出 */
    void onFail();
}
