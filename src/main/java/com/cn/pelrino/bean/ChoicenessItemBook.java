/*
 * ORMLite join table that links a Book to a ChoicenessItem, one pair per row. Each foreign field
 * stores only the linked object's id, in the columns Book_id and ChoicenessItem_id. Objects loaded
 * through these fields therefore carry only their id until they are refreshed.
 */
package com.cn.pelrino.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/****
 * 精选小系列表
 *
 *
 * ****/
@DatabaseTable(tableName = "ChoicenessItemBook")
public class ChoicenessItemBook implements Serializable {
    public static final String ID = "ChoicenessItemBook_id";
    private static final long serialVersionUID = 2525502556301896122L;

    /**
     * The database generates this key when a row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = Book.ID, foreign = true)
    private Book book;

    @DatabaseField(columnName = "ChoicenessItem_id", foreign = true)
    private ChoicenessItem choicenessItem;

    /**
     * ORMLite needs this no-argument constructor to build instances from rows.
     */
    public ChoicenessItemBook() {}

    public ChoicenessItemBook(int _id, Book _book, ChoicenessItem _choicenessItem) {
        id = _id;
        book = _book;
        choicenessItem = _choicenessItem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public ChoicenessItem getChoicenessItem() {
        return choicenessItem;
    }

    public void setChoicenessItem(ChoicenessItem choicenessItem) {
        this.choicenessItem = choicenessItem;
    }
}
