/*
 * Holds the logged-in user's session data in one process-wide instance: tokens, user identity
 * fields, configuration and touch point data, each set and read through plain accessors. Fields
 * start null and stay null until set. HTTP reads getToken() for the instance URL and access token,
 * so setToken must run before relative URLs that use that token are requested.
 */
package com.telteren.manager;

import app.touchpoint.AppTouchData;

import com.telteren.model.ConfigInfo;
import com.telteren.model.MIDToken;
import com.telteren.model.MidInfo;
import com.telteren.model.SFToken;

public class LoginInfo {
    /**
     * Created lazily by getInstance and never reassigned anywhere else.
     */
    private static LoginInfo instance;
    private SFToken token;
    private String fullName;
    private String username;
    private String userType;
    private String userId;
    private String lmoToken;
    private MIDToken midToken;
    private String userUrl;
    private ConfigInfo configInfo;
    private MidInfo midInfo;
    private String orgId;
    private String userInfo;
    private AppTouchData touchPoint;


    /**
     * Private, so the only way to obtain an instance is getInstance.
     */
    private LoginInfo() {

    }


    /**
     * The outer null test skips the lock once the instance exists. The inner test stops a thread
     * that waited for the lock from replacing the instance another thread has just made.
     */
    public static LoginInfo getInstance() {
        if (instance == null) {
            synchronized (LoginInfo.class) {
                if (instance == null) {
                    instance = new LoginInfo();
                }
            }
        }
        return instance;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLmoToken() {
        return lmoToken;
    }

    public void setLmoToken(String lmoToken) {
        this.lmoToken = lmoToken;
    }

    public MidInfo getMidInfo() {
        return midInfo;
    }

    public void setMidInfo(MidInfo midInfo) {
        this.midInfo = midInfo;
    }

    public MIDToken getMidToken() {
        return midToken;
    }

    public void setMidToken(MIDToken midToken) {
        this.midToken = midToken;
    }


    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * The stored SFToken is returned as it is, not copied.
     */
    public SFToken getToken() {
        return token;
    }

    /**
     * Replacing the token changes the base URL and access token that later HTTP requests use;
     * requests that have already parsed their data keep the values they read.
     */
    public void setToken(SFToken token) {
        this.token = token;
    }

    public AppTouchData getTouchPoint() {
        return touchPoint;
    }

    public void setTouchPoint(AppTouchData touchPoint) {
        this.touchPoint = touchPoint;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
