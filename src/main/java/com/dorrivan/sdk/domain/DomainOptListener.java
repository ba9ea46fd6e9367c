package com.dorrivan.sdk.domain;

/**
 * 域名优化结果回调
 */
public interface DomainOptListener {

    /**
     * @param domain 后续请求使用的域名（base url）
     */
    void onOptDomain(String domain);
}
