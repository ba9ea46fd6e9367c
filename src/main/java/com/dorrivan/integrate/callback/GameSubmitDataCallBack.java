/*
 * Three-way result of submitting enter-game data: success, failure or cancellation.
 */
package com.dorrivan.integrate.callback;

/**
 * 进入游戏数据提交回调
 */
public interface GameSubmitDataCallBack {
    void submitDataSuccess();

    void submitDataFail();

    void submitDataCancel();
}
