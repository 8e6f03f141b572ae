/*
 * One stored feedback message with its text, sender type and creation time in milliseconds.
 */
package com.cn.pelrino.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table of the feedback chat. type 1 is the user's message, 2 the system's reply.
 */
@DatabaseTable(tableName = "FeedBackBean")
public class FeedBackBean {

    /**
     * Set by the database on insert; 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String content;

    @DatabaseField
    private int type;

    @DatabaseField
    private long createTime;

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads back.
     */
    public FeedBackBean() {
    }

    public FeedBackBean(String content, int type) {
        this.content = content;
        this.type = type;
        // The time is that of building the object, not of saving it.
        this.createTime = System.currentTimeMillis();
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
