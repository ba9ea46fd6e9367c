/*
 * Stateless singleton whose init only logs. Nothing is started, so calling init any number of
 * times has no effect beyond a log line.
 */
package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.util.LogUtil;

/**
 * 客服组件：本渠道的客服是网页客服，由 SDKDYB.callCustomerService 打开，无需启动第三方客服SDK
 */
public class DYBCsComponent {

    private static DYBCsComponent instance;

    private DYBCsComponent() {
    }

    public static DYBCsComponent getInstance() {
        if (instance == null) {
            instance = new DYBCsComponent();
        }
        return instance;
    }

    public void init() {
        LogUtil.i("DYBCsComponent init: web customer service");
    }
}
