/*
 * Result callback for a role data submission: success, or an error message.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 角色上报回调
 */
public interface DybSubmitRoleListener {

    void onSuccess();

    void onFailed(String error);
}
