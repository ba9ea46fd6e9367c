/*
 * Keeps a process-wide set of called interface ids. Adding an id twice stores it once, nothing
 * ever removes ids, and both methods lock on the class so any thread may call them.
 */
package com.dorrivan.integrate.manager;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录游戏已调用过的接口编号（如 6 初始化、0 登录、5 支付），用于检查调用顺序
 */
public class InterfaceRecordManager {

    private static final Set<Integer> records = new HashSet<>();

    private InterfaceRecordManager() {
    }

    public static synchronized void addRecord(int id) {
        records.add(id);
    }

    public static synchronized boolean hasRecord(int id) {
        return records.contains(id);
    }
}
