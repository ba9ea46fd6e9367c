/*
 * Single callback that lets the game carry out its exit.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 退出回调
 */
public interface DybSdkExitListener {

    void exit();
}
