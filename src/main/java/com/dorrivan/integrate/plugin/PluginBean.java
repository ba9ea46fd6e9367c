/*
 * One plugin entry: a class name fixed at construction, and a parameter map that starts empty and
 * is filled in place by the caller through getMaps.
 */
package com.dorrivan.integrate.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件配置中的一个插件：实现类名和它的参数
 */
public class PluginBean {
    private String className;
    private Map<String, String> maps = new HashMap<>();

    public PluginBean(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public Map<String, String> getMaps() {
        return maps;
    }
}
