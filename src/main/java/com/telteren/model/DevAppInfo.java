/*
 * Describes an app in development by id, name and description, together with a list of PackageInfo
 * entries. Each entry is one package of the app, with build and release versions, a config string,
 * endpoints, a download URL, a size and created and modified dates. Both classes are plain
 * containers whose setters store values unchanged and whose getters return them as stored.
 */
package com.telteren.model;

import java.util.List;

public class DevAppInfo {

    /**
     * A non-static inner class, so each PackageInfo must be created from an existing DevAppInfo,
     * written outer.new PackageInfo().
     */
    public class PackageInfo {

        /**
         * buildVersion and version are separate strings, and nothing here relates or compares
         * them.
         */
        private String buildVersion;

        /**
         * config and endpoints are held as raw strings; any structure inside them is parsed
         * elsewhere, if at all.
         */
        private String config;

        private String createdDate;

        private String downloadUrl;

        private String endpoints;

        private int id;

        private String modifiedDate;

        /**
         * size is a String, so no numeric unit or arithmetic applies to it in this class.
         */
        private String size;

        private String version;

        public String getBuildVersion() {
            return buildVersion;
        }

        public String getConfig() {
            return config;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getEndpoints() {
            return endpoints;
        }

        public int getId() {
            return id;
        }

        public String getModifiedDate() {
            return modifiedDate;
        }

        public String getSize() {
            return size;
        }

        public String getVersion() {
            return version;
        }

        public void setBuildVersion(String buildVersion) {
            this.buildVersion = buildVersion;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setEndpoints(String endpoints) {
            this.endpoints = endpoints;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setModifiedDate(String modifiedDate) {
            this.modifiedDate = modifiedDate;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setVersion(String version) {
            this.version = version;
        }

    }

    private String name;

    private String description;

    /**
     * Reads 0 until setId is called.
     */
    private int id;

    /**
     * Stored by reference. getPackages returns this same list or null, so callers must handle a
     * DevAppInfo whose packages were never set.
     */
    private List<PackageInfo> packages;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PackageInfo> getPackages() {
        return packages;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackages(List<PackageInfo> packages) {
        this.packages = packages;
    }

}
