/*
 * Plain holder for a token and its expires_in value, both kept as strings exactly as set. Nothing
 * here parses the expiry or checks it against the current time.
 */
package com.telteren.model;

/**
 * LEN 令牌实体类
 */
public class LenToken {
    private String token; // 令牌
    private String expires_in; // 有效期
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getExpires_in() {
        return expires_in;
    }
    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }


}
