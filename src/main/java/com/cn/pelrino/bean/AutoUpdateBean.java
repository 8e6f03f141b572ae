/*
 * Update offer from the update check: version name, size text, release notes and download URL;
 * Serializable so it can be passed in an Intent or Bundle.
 */
package com.cn.pelrino.bean;

import java.io.Serializable;

/**
 * The newer version on offer. force 0 is an optional update, anything else a forced one.
 */
public class AutoUpdateBean implements Serializable {

    private String versionName;

    /**
     * Kept as text, not as a number.
     */
    private String apkSize;

    private String updateContent;

    private String updateUrl;

    private int force;

    public String getVersionName() {
        return versionName;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getForce() {
        return force;
    }
}
