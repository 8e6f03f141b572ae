/*
 * ORMLite entity for one featured group with its name and priority.
 */
package com.cn.pelrino.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * ORMLite table of the featured groups. Its books are linked through ChoicenessItemBook, so
 * bookList, filled from the server, is not stored.
 */
@DatabaseTable(tableName = "ChoicenessItem")
public class ChoicenessItem implements Serializable {

    /**
     * The key column has an explicit name instead of the default id.
     */
    @DatabaseField(columnName = "ChoicenessItem_id", id = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private int priority;

    private List<Book> bookList;

    public String getName() {
        return name;
    }

    public List<Book> getBookList() {
        return bookList;
    }
}
