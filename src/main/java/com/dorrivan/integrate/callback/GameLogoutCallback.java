/*
 * Single notification that the user has been logged out, with no arguments.
 */
package com.dorrivan.integrate.callback;

/**
 * 注销回调
 */
public interface GameLogoutCallback {
    void onLogout();
}
