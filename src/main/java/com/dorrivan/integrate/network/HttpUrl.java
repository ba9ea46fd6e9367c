/*
 * Holds the single server address shared by the network code. getUrl returns null until setUrl is
 * first called with non-empty text, and later calls replace the address only with non-empty
 * values.
 */
package com.dorrivan.integrate.network;

import android.text.TextUtils;

/**
 * 融合服务器地址：初始化时取SDK配置的logUrl，域名优化(DomainOptimizeLib)返回后替换为最优域名
 */
public class HttpUrl {

    private static HttpUrl instance;

    private String url;

    private HttpUrl() {
    }

    public static HttpUrl getInstance() {
        if (instance == null) {
            instance = new HttpUrl();
        }
        return instance;
    }

    public String getUrl() {
        return url;
    }

    /**
     * An empty domain keeps the current address.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }
}
