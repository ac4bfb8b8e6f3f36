/*
 * Holds one application entry: descriptive text, counters, ids, release and version strings,
 * picture and notification lists, and a raw data string. Every field is read and written through
 * plain accessors, with no validation and no derived values. The only other behaviour is
 * toJsonString, which hands back the stored data string, and toString, which returns the name.
 * DetailPicture is a nested holder for one picture's id, order number, URL and modified date.
 */
package com.telteren.model;

import java.util.List;

public class AppInfo {

    /**
     * A non-static inner class, so creating a DetailPicture needs an enclosing AppInfo instance,
     * written outer.new DetailPicture(). Its fields start at Java's defaults of 0 and null.
     */
    public class DetailPicture {

        private int id;

        private String modifiedDate;

        /**
         * Kept as an int. Nothing in this class sorts pictures by it, so any ordering is up to the
         * caller.
         */
        private int orderNumber;

        private String url;

        public int getId() {
            return id;
        }

        public String getModifiedDate() {
            return modifiedDate;
        }

        public int getOrderNumber() {
            return orderNumber;
        }

        public String getUrl() {
            return url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setModifiedDate(String modifiedDate) {
            this.modifiedDate = modifiedDate;
        }

        public void setOrderNumber(int orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * data is independent of every other field. Setting name, version or any other field never
     * updates it, so toJsonString reflects only what was last passed to setData.
     */
    private String data;

    private String description;

    private String device;

    /**
     * The int counters and ids below read 0 until set.
     */
    private int downloadNumber;
    private boolean installed;
    /**
     * Starts true, so an entry counts as latest until setLatestVersion(false) is called.
     * installed, by contrast, starts false.
     */
    private boolean isLatestVersion = true;
    private int id;
    private int installNumber;
    private int packageId;
    private String releaseDate;
    private String type;
    /**
     * iconArray, icons and pictureArray are plain strings, separate from the typed pictures list.
     * Nothing here parses them or keeps them in step with that list.
     */
    private String iconArray;
    private String icons;
    private String pictureArray;
    private String organizationName;
    private String name;
    private String releaseNotes;
    private String endpoints;
    private String version;
    private String packageVersion;
    /**
     * Held as a string; no version comparison happens in this class.
     */
    private String minimumTelterenAndroidVersion;

    /**
     * Both lists are stored by reference. Their getters return the same list instance, so a caller
     * adding or removing items changes this AppInfo as well.
     */
    private List<DetailPicture> pictures;

    private List<NotificationInfo> notifications;

    public String getData() {
        return data;
    }


    public String getDescription() {
        return description;
    }

    public String getDevice() {
        return device;
    }

    public int getDownloadNumber() {
        return downloadNumber;
    }

    public String getEndpoints() {
        return endpoints;
    }

    public String getIconArray() {
        return iconArray;
    }

    public String getIcons() {
        return icons;
    }

    public int getId() {
        return id;
    }

    public int getInstallNumber() {
        return installNumber;
    }

    public String getMinimumTelterenAndroidVersion() {
        return minimumTelterenAndroidVersion;
    }

    public String getName() {
        return name;
    }

    public List<NotificationInfo> getNotifications() {
        return notifications;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getPictureArray() {
        return pictureArray;
    }

    public List<DetailPicture> getPictures() {
        return pictures;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isLatestVersion() {
        return isLatestVersion;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDownloadNumber(int downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    public void setEndpoints(String endpoints) {
        this.endpoints = endpoints;
    }

    public void setIconArray(String iconArray) {
        this.iconArray = iconArray;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstallNumber(int installNumber) {
        this.installNumber = installNumber;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Writes the isLatestVersion field, which is read back through isLatestVersion().
     */
    public void setLatestVersion(boolean isLatestVersion) {
        this.isLatestVersion = isLatestVersion;
    }

    public void setMinimumTelterenAndroidVersion(String minimumTelterenAndroidVersion) {
        this.minimumTelterenAndroidVersion = minimumTelterenAndroidVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotifications(List<NotificationInfo> notifications) {
        this.notifications = notifications;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setPictureArray(String pictureArray) {
        this.pictureArray = pictureArray;
    }

    public void setPictures(List<DetailPicture> pictures) {
        this.pictures = pictures;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the stored data string rather than a serialisation of the fields, and null if
     * setData was never called.
     */
    public String toJsonString() {
        return data;
    }

    /**
     * Returns getName(), which is null until setName is called.
     */
    @Override
    public String toString() {
        return getName();
    }

}
