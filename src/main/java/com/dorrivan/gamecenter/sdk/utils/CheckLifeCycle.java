/*
 * Records lifecycle events in call order in a static list, and check replays them to log the first
 * ordering error: an event before initialisation, a pause with no resume before it, or two resumes
 * in a row. Events are only appended and never cleared, so each check scans the whole history.
 */
package com.dorrivan.gamecenter.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查游戏是否按顺序接入了生命周期：0 初始化，1 onResume，2 onPause
 */
public class CheckLifeCycle {

    public static final int INIT = 0;
    public static final int RESUME = 1;
    public static final int PAUSE = 2;

    private static final List<Integer> EVENTS = new ArrayList<>();

    public static void add(int event) {
        EVENTS.add(event);
    }

    /**
     * 接入不正确时打印错误日志
     */
    public static void check() {
        if (EVENTS.isEmpty() || EVENTS.get(0) != INIT) {
            LogUtil.e("生命周期检查：请先调用初始化");
            return;
        }
        int last = INIT;
        for (int i = 1; i < EVENTS.size(); i++) {
            int event = EVENTS.get(i);
            if (event == PAUSE && last != RESUME) {
                LogUtil.e("生命周期检查：onPause之前没有调用onResume");
                return;
            }
            if (event == RESUME && last == RESUME) {
                LogUtil.e("生命周期检查：onResume重复调用，缺少onPause");
                return;
            }
            // A repeated INIT leaves the last state unchanged, so INIT, RESUME, INIT, PAUSE
            // passes.
            if (event != INIT) {
                last = event;
            }
        }
    }
}
