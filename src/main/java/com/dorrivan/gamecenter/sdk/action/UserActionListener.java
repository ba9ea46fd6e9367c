/*
 * Result callback whose payload type depends on the request.
 */
package com.dorrivan.gamecenter.sdk.action;

/**
 * 业务请求回调
 */
public interface UserActionListener {

    void onSuccess(Object obj);

    void onFailed(Object obj);
}
