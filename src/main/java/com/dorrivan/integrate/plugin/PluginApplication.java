package com.dorrivan.integrate.plugin;

import android.app.Application;

/**
 * 插件体系的 Application 基类，DYBApplication 继承它；插件本身由 PluginManager 按插件配置加载
 */
public class PluginApplication extends Application {
}
