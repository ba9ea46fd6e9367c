/*
 * Loads plugin entries from XMLParser at construction, creates each named class by reflection, and
 * fans lifecycle and game events out to every created instance. Each public method returns early
 * when no entries were loaded; otherwise it walks the bean-to-plugin map and calls the matching
 * PluginInterface method. The map is a HashMap, so call order follows hashing and not the order of
 * the configuration. A class that cannot be loaded, created or cast is logged and left out, so the
 * other plugins still receive events.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private List<PluginBean> mPlugins;
    private List<PluginInterface> mListeners;

    /**
     * Keys rely on PluginBean's equals and hashCode, so two equal beans keep only the last plugin
     * created.
     */
    private Map<PluginBean, PluginInterface> map;

    public PluginManager(Activity activity) {
        mPlugins = XMLParser.getPluginConfig(activity);
        initInterface();
    }

    /**
     * Each plugin receives its own bean's key-value map as its config.
     */
    public void init(Activity activity) {
        if (mPlugins == null) {
            return;
        }
        for (PluginBean b : map.keySet()) {
            PluginInterface pluginItf = map.get(b);
            pluginItf.onInit(activity, b.getMaps());
        }
    }

    public void onResume() {
        if (mPlugins == null) {
            return;
        }
        for (PluginBean b : map.keySet()) {
            PluginInterface pluginItf = map.get(b);
            pluginItf.onResume();
        }
    }

    public void onPaySuccess(PluginPayParams params) {
        if (mPlugins == null) {
            return;
        }
        for (PluginBean b : map.keySet()) {
            PluginInterface pluginItf = map.get(b);
            pluginItf.onPaySucess(params);
        }
    }

    public void onPause() {
        if (mPlugins == null) {
            return;
        }
        for (PluginBean b : map.keySet()) {
            PluginInterface pluginItf = map.get(b);
            pluginItf.onPause();
        }
    }

    public void onRegister() {
        if (mPlugins == null) {
            return;
        }
        for (PluginBean b : map.keySet()) {
            PluginInterface pluginItf = map.get(b);
            pluginItf.onRegister();
        }
    }

    public void onCreateOrder(PluginPayParams params) {
        if (mPlugins == null) {
            return;
        }
        for (PluginBean b : map.keySet()) {
            PluginInterface pluginItf = map.get(b);
            pluginItf.onCreateOrder(params);
        }
    }

    public void onRoleCreate(PluginRoleParams params) {
        if (mPlugins == null) {
            return;
        }
        for (PluginBean b : map.keySet()) {
            PluginInterface pluginItf = map.get(b);
            pluginItf.onRoleCreate(params);
        }
    }

    public void onRoleUpgrade(PluginRoleParams params) {
        if (mPlugins == null) {
            return;
        }
        for (PluginBean b : map.keySet()) {
            PluginInterface pluginItf = map.get(b);
            pluginItf.onRoleUpgrade(params);
        }
    }

    public void onExitApp() {
        if (mPlugins == null) {
            return;
        }
        for (PluginBean b : map.keySet()) {
            PluginInterface pluginItf = map.get(b);
            pluginItf.onExitApp();
        }
    }


    private void initInterface() {
        mListeners = new ArrayList<>();
        map = new HashMap<>();
        for (int i = 0; i < mPlugins.size(); i++) {
            PluginBean b = mPlugins.get(i);
            try {
                // Needs the fully qualified name, and newInstance requires an accessible no-arg
                // constructor.
                Class<?> cla = Class.forName(b.getClassName());
                // A class that does not implement PluginInterface throws ClassCastException here,
                // which the catch below absorbs.
                PluginInterface plugin = (PluginInterface) cla.newInstance();
                mListeners.add(plugin);
                map.put(b, plugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
