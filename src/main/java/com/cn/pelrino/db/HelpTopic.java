/*
 * ORMLite entity for one help topic with a title and body, keyed by a database-generated id.
 */
package com.cn.pelrino.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table of help topics, created with the other tables.
 */
@DatabaseTable(tableName = "HelpTopic")
public class HelpTopic {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String content;
}
