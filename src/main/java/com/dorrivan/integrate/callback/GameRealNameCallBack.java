/*
 * Real-name verification result: a user type string on success, or a code and message on failure.
 */
package com.dorrivan.integrate.callback;

/**
 * 实名认证回调
 */
public interface GameRealNameCallBack {
    /** @param userType 服务器返回的用户类型（年龄段） */
    void onSuccess(String userType);

    void onFail(int code, String msg);
}
