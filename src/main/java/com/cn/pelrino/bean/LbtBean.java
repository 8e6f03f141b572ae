/*
 * ORMLite entity for one ad: its image, position, tap action and display fields.
 */
package com.cn.pelrino.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite table of the ads. customPosition 1 is a boot ad, 2 a home banner. customType says what
 * a tap opens with customValue: 1 a book id, 20 an in-app page, 21 a browser page. duration is
 * the boot ad's seconds on screen.
 */
@DatabaseTable(tableName = "LbtBean")
public class LbtBean implements Serializable {

    /**
     * The key comes with the ad data rather than being generated.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String images;

    @DatabaseField
    private int shortNum;

    @DatabaseField
    private int customPosition;

    @DatabaseField
    private int showTimes;

    @DatabaseField
    private int customType;

    @DatabaseField
    private String customValue;

    /**
     * Kept as text, so it has to be parsed before it can time the boot ad.
     */
    @DatabaseField
    private String duration;

    public String getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    public int getShortNum() {
        return shortNum;
    }

    public int getShowTimes() {
        return showTimes;
    }

    /**
     * The only setter, so showTimes is the one field changed locally after the ad is read.
     */
    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public int getCustomType() {
        return customType;
    }

    public String getCustomValue() {
        return customValue;
    }

    public String getDuration() {
        return duration;
    }
}
