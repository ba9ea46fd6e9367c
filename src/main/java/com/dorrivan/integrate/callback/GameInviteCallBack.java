/*
 * Three-way invite outcome, success, failure or cancellation, with no detail.
 */
package com.dorrivan.integrate.callback;

/**
 * 邀请回调
 */
public interface GameInviteCallBack {
    void inviteSuccess();

    void inviteFail();

    void inviteCancel();
}
