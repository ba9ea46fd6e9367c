/*
 * Declares the three callbacks a proxy application receives: creation, attachment of the base
 * context, and configuration changes.
 */
package com.dorrivan.integrate.api;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 代理Application：类名写在清单 meta-data DYB_APPLICATION_PROXY_NAME 中，DYBApplication 转发事件给它
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
