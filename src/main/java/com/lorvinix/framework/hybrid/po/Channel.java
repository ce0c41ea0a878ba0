/*
 * Holds one h5 resource-package record as plain mutable fields with unchecked getters and setters;
 * its fields mirror the columns of the channel table that DataBaseHelper creates (name, version,
 * date, download_url, is_full, rule, status).
 */
package com.lorvinix.framework.hybrid.po;

/**
 * h5 资源包(channel)的记录
 * status: 0 有新版本的zip待解压, 1 已解压, 2 初始状态
 */
public class Channel {

    private String name;

    private String version;

    private String date;

    private String downloadUrl;

    private boolean isFull;

    private String rule;

    /**
     * No range check, so any int is stored, including values outside the three listed states.
     */
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isFull() {
        return isFull;
    }

    /**
     * The boolean field keeps its "is" prefix, so the accessor pair is isFull and setIsFull.
     */
    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
