/*
 * Two-way result of a role data report, success or failure, without detail.
 */
package com.dorrivan.integrate.callback;

/**
 * 角色数据上报回调
 */
public interface GameSetDataBack {
    void setDataSuccess();

    void setDataFail();
}
