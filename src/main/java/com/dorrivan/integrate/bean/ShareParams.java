/*
 * Mutable holder for a share's title, content and link. DYBShareComponent.share uses the title as
 * both the subject and the chooser heading.
 */
package com.dorrivan.integrate.bean;

/**
 * 分享参数：本渠道通过系统分享面板发送标题、内容和链接
 */
public class ShareParams {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
