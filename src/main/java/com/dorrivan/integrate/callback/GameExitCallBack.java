/*
 * Tells the game whether the player confirmed leaving or backed out of exiting.
 */
package com.dorrivan.integrate.callback;

/**
 * 退出回调
 */
public interface GameExitCallBack {
    void didExit();

    void cancelExit();
}
