/*
 * Account record for one user: a numeric id, a name, a password and two token strings. The strings
 * default to empty, so getters return null only if a setter was given null.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 用户账号信息
 */
public class UserInfo {

    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String name = "";
    private String pwd = "";
    private String tokens = "";
    private String accountToken = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getTokens() {
        return tokens;
    }

    public void setTokens(String tokens) {
        this.tokens = tokens;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }
}
