/*
 * Holds the newest version's code, name, change notes, forced flag and download URL, all as
 * strings.
 */
package com.wf.wfHouse.module.system.entity;

/**
 * The newest app version.
 */
public class UpdateEntity {
    private String versionCode;
    private String versionName;
    private String content;
    /**
     * forced is text, not a boolean. Callers must compare it to decide whether the update is
     * required.
     */
    private String forced;
    private String downloadUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getForced() {
        return forced;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
