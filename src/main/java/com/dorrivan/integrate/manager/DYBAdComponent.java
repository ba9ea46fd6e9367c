/*
 * On init, starts Baidu behaviour tracking with the context held by SDKDYB. The instance itself
 * keeps no state.
 */
package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.sdk.BaiduApi;

/**
 * 广告跟踪组件：启动百度行为跟踪（快手跟踪随渠道初始化启动，头条在游戏中心内）
 */
public class DYBAdComponent {

    private static DYBAdComponent instance;

    private DYBAdComponent() {
    }

    public static DYBAdComponent getInstance() {
        if (instance == null) {
            instance = new DYBAdComponent();
        }
        return instance;
    }

    public void init() {
        BaiduApi.getInstance().init(SDKDYB.getInstance().getContext());
    }
}
