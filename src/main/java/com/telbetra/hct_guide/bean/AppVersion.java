/*
 * Carries the details of one app release, such as its download url, version code and name, update
 * log and size. It is a plain bean with no logic of its own, so all meaning comes from the code
 * that fills and reads it.
 */
package com.telbetra.hct_guide.bean;

public class AppVersion {
    private String url;
    private int versionCode;
    private String versionName;
    private String updateLog;
    private String product;
    /**
     * Kept as an int rather than a boolean; this class gives no meaning to its values, so callers
     * decide which number means a forced update.
     */
    private int forceUpdate;
    private long id;
    /**
     * A long, so sizes beyond the int range still fit; no unit is fixed here.
     */
    private long size;

    public int getForceUpdate() {
        return forceUpdate;
    }

    public long getId() {
        return id;
    }

    public String getProduct() {
        return product;
    }

    public long getSize() {
        return size;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
