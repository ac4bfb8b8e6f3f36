/*
 * Plain mutable holder for an upgrade check: a needUpgrade flag, an app version, and an IDE
 * version with its URL. needUpgrade defaults to false and the strings to null until set, and no
 * field is checked against or derived from another.
 */
package com.telteren.model;

public class UpgradeInfo {

    private boolean needUpgrade;

    private String appVersion;

    private String ideVersion;

    private String ideVersionUrl;

    public UpgradeInfo() {
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getIdeVersion() {
        return ideVersion;
    }

    public String getIdeVersionUrl() {
        return ideVersionUrl;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setIdeVersion(String ideVersion) {
        this.ideVersion = ideVersion;
    }

    public void setIdeVersionUrl(String ideVersionUrl) {
        this.ideVersionUrl = ideVersionUrl;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }
}
