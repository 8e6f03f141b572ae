/*
 * Holds one usage event for the log.
 */
package com.cn.pelrino.log;

import android.content.Context;

/**
 * One log entry, written as a JSON line: where the user came from and went to (page, module,
 * action each), a free value and an id, with the time and the app version.
 */
public class LogBean {

    /**
     * The from and to fields are stored as given; none is checked for null.
     */
    private String fromPage;
    private String fromModule;
    private String fromAction;
    private String toPage;
    private String toModule;
    private String toAction;
    private String value;
    private int id;
    private long time;
    private String version;

    public LogBean(Context context, String fromPage, String fromModule, String fromAction, String toPage,
                   String toModule, String toAction, String value, int id) {
        this.fromPage = fromPage;
        this.fromModule = fromModule;
        this.fromAction = fromAction;
        this.toPage = toPage;
        this.toModule = toModule;
        this.toAction = toAction;
        this.value = value;
        this.id = id;
        // The time is taken when the entry is built, not when its line is written.
        this.time = System.currentTimeMillis();
        // The app version is read on each construction, so every entry carries it.
        this.version = DeviceUtils.getAppVersionName(context);
    }
}
