/*
 * Builds the plugin list from an XML config in the app's assets by walking it once with a pull
 * parser. It tracks the plugin element that is currently open so that param elements attach to it.
 * The resulting list feeds plugin loading. Any failure is logged, and whatever was parsed before
 * the failure is still returned.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取 assets 中的插件配置 dyb_plugin_config.xml：
 * &lt;plugins&gt;&lt;plugin class="..."&gt;&lt;param name="..." value="..."/&gt;&lt;/plugin&gt;&lt;/plugins&gt;
 */
public class XMLParser {

    public static final String PLUGIN_CONFIG = "dyb_plugin_config.xml";

    private XMLParser() {
    }

    /**
     * A missing or unreadable config gives an empty list, so no plugin is loaded.
     */
    public static List<PluginBean> getPluginConfig(Activity activity) {
        List<PluginBean> plugins = new ArrayList<>();
        InputStream in = null;
        try {
            in = activity.getAssets().open(PLUGIN_CONFIG);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Null whenever no usable plugin element is open, so params outside a plugin, or
            // inside a plugin without a class, are ignored.
            PluginBean current = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("plugin".equals(tag)) {
                        String className = parser.getAttributeValue(null, "class");
                        // A plugin with a missing or empty class attribute is skipped, together
                        // with all of its params.
                        current = TextUtils.isEmpty(className) ? null : new PluginBean(className);
                        if (current != null) {
                            plugins.add(current);
                        }
                    } else if ("param".equals(tag) && current != null) {
                        // A repeated param name overwrites the earlier value, and a missing name
                        // or value attribute is stored as null.
                        current.getMaps().put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "plugin".equals(parser.getName())) {
                    current = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.i("DYB_SDK", "plugin config not loaded: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        Log.i("DYB_SDK", "plugins in config: " + plugins.size());
        return plugins;
    }
}
