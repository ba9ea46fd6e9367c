/*
 * Implements every PluginInterface hook by logging one line under the "DYB_SDK" tag and ignoring
 * all arguments. Because PluginManager loads classes by name, listing this class in the plugin
 * configuration lets those log lines show which events were dispatched.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class TestPlugin implements PluginInterface {

    private static final String tag = "DYB_SDK";

    @Override
    public void onInit(Activity activity, Map<String,String> map) {
        Log.i(tag, "TestPlugin init");
    }

    @Override
    public void onResume() {
        Log.i(tag, "TestPlugin onResume");
    }

    @Override
    public void onPaySucess(PluginPayParams params) {
        Log.i(tag, "TestPlugin onPaySuccess");
    }

    @Override
    public void onPause() {
        Log.i(tag, "TestPlugin onPause");
    }

    @Override
    public void onRegister() {
        Log.i(tag, "TestPlugin onRegister");
    }

    @Override
    public void onCreateOrder(PluginPayParams params) {
        Log.i(tag, "TestPlugin onCreateOrder");
    }

    @Override
    public void onRoleCreate(PluginRoleParams params) {
        Log.i(tag, "TestPlugin onRoleCreate");
    }

    @Override
    public void onRoleUpgrade(PluginRoleParams params) {
        Log.i(tag, "TestPlugin onRoleUpgrade");
    }

    @Override
    public void onExitApp() {
        Log.i(tag, "TestPlugin onExitApp");
    }
}
