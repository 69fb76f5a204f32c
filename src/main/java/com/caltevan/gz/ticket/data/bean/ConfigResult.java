/*
 * Read-only result of the version check, filled only by JSON deserialization because it has no
 * setters or constructor. Every field is a string except upgradeType, so any numeric comparison of
 * versionCode or size needs parsing first.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.UpgradeType;

/**
 * The version check: the newest version on the server and how to upgrade to it.
 */
public class ConfigResult {

    private String versionCode;
    private String versionNo;
    private String size;  // 安装包字节数
    private UpgradeType upgradeType;
    private String url;
    private String fileName;
    private String remark;  // 更新说明，以;换行

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public String getSize() {
        return size;
    }

    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemark() {
        return remark;
    }
}
