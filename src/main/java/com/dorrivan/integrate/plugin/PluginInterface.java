/*
 * Hooks for lifecycle and game events that a plugin implements; PluginManager creates
 * implementations by class name with a no-arg constructor and forwards each event.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;

import java.util.Map;

public interface PluginInterface {
    void onInit(Activity activity, Map<String, String> config);

    void onResume();

    void onPause();

    void onPaySucess(PluginPayParams params);

    void onRegister();

    void onCreateOrder(PluginPayParams params);

    void onRoleCreate(PluginRoleParams params);

    void onRoleUpgrade(PluginRoleParams params);

    void onExitApp();

}
