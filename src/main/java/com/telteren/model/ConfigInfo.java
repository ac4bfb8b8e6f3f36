/*
 * Holds one app configuration as a plain container. It covers identity strings such as name,
 * abbreviation, bundle identifier, version and native API version, and download locations with a
 * backup URL. It also holds display settings such as main color, orientation, touch-point icon and
 * home page, two JSON arrays for touch points and preloading resources, and an int visibility.
 * Each setter stores its argument unchanged and each getter returns it, with no parsing, defaults
 * or checks.
 */
package com.telteren.model;

import org.json.JSONArray;

public class ConfigInfo {

    private String name;

    private String abbreviation;

    private String description;

    private String localCache;

    private String type;

    private String mainColor;

    private String downloadId;

    /**
     * downloadUrl and backupDownloadUrl are independent strings. Nothing in this class picks
     * between them or fills one from the other.
     */
    private String downloadUrl;

    private String backupDownloadUrl;

    private String touchPointIcon;

    private String nativeApiVersion;

    private String orientation;

    private String version;

    private String bundleIdentifier;

    private String device;

    private String homePage;

    /**
     * The JSONArray passed to a setter is kept as is, and the getter returns that same instance.
     * Changes made through either reference are therefore shared with this config.
     */
    private JSONArray touchPoints;

    private JSONArray preLoadingResources;

    /**
     * The only primitive field, so it reads 0 until set, while every String and JSONArray field
     * reads null.
     */
    private int visibility;

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getBackupDownloadUrl() {
        return backupDownloadUrl;
    }

    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    public String getDescription() {
        return description;
    }

    public String getDevice() {
        return device;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHomePage() {
        return homePage;
    }

    public String getLocalCache() {
        return localCache;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getName() {
        return name;
    }

    public String getNativeApiVersion() {
        return nativeApiVersion;
    }

    public String getOrientation() {
        return orientation;
    }

    public JSONArray getPreLoadingResources() {
        return preLoadingResources;
    }

    public String getTouchPointIcon() {
        return touchPointIcon;
    }

    public JSONArray getTouchPoints() {
        return touchPoints;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setBackupDownloadUrl(String backupDownloadUrl) {
        this.backupDownloadUrl = backupDownloadUrl;
    }

    public void setBundleIdentifier(String bundleIdentifier) {
        this.bundleIdentifier = bundleIdentifier;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public void setLocalCache(String localCache) {
        this.localCache = localCache;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNativeApiVersion(String nativeApiVersion) {
        this.nativeApiVersion = nativeApiVersion;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * There is no copy or null check. Passing null clears the array, and getPreLoadingResources
     * then returns null.
     */
    public void setPreLoadingResources(JSONArray preLoadingResources) {
        this.preLoadingResources = preLoadingResources;
    }

    public void setTouchPointIcon(String touchPointIcon) {
        this.touchPointIcon = touchPointIcon;
    }

    /**
     * Replaces the whole array reference; it does not merge with any earlier touch points.
     */
    public void setTouchPoints(JSONArray touchPoints) {
        this.touchPoints = touchPoints;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Any int is accepted; this class gives no meaning to particular values.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

}
