/*
 * Plain holder for three strings used by the exit dialog. All three are null until set, because no
 * defaults are assigned.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 退出弹窗配置（论坛地址、图片地址、图片链接）
 */
public class DybConfigBean {

    private String bbs;
    private String img;
    private String link;

    public String getBbs() {
        return bbs;
    }

    public void setBbs(String bbs) {
        this.bbs = bbs;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
