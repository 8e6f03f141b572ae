/*
 * Reply holder for the update check; data stays null when the reply carries none, so status is
 * checked first.
 */
package com.cn.pelrino.bean;

/**
 * Body of appVersion/checkUpdate: status 0 with data when a newer version is out, else a message.
 */
public class AutoUpdateRoot {

    private int status;

    private String message;

    private AutoUpdateBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public AutoUpdateBean getData() {
        return data;
    }
}
