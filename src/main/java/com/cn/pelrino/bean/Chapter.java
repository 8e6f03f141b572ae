/*
 * ORMLite entity holding one chapter's text, download flag and links to its neighbours, tied to
 * its book through a foreign column.
 */
package com.cn.pelrino.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table of a book's chapters. The book is stored in the Book.ID column, which Book's
 * chapterList collection reads back. lastChapterID and nextChapterID name the neighbours, empty
 * or null at either end.
 */
@DatabaseTable(tableName = "Chapter")
public class Chapter {

    /**
     * The primary key comes with the data and is never generated here.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String content;

    /**
     * 1 once the chapter's file is saved, else 0.
     */
    @DatabaseField
    private int isDownloaded;

    @DatabaseField
    private String lastChapterID;

    @DatabaseField
    private String nextChapterID;

    /**
     * Only the book's id is stored in this column; a chapter read back holds a Book with just that
     * id filled until the book is refreshed.
     */
    @DatabaseField(columnName = Book.ID, foreign = true)
    private Book book;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    /**
     * Changes the object only; the row keeps its old text until the chapter is written back
     * through a DAO.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public String getLastChapterID() {
        return lastChapterID;
    }

    /**
     * The link setters let neighbours be filled in after the chapter object exists.
     */
    public void setLastChapterID(String lastChapterID) {
        this.lastChapterID = lastChapterID;
    }

    public String getNextChapterID() {
        return nextChapterID;
    }

    public void setNextChapterID(String nextChapterID) {
        this.nextChapterID = nextChapterID;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }
}
