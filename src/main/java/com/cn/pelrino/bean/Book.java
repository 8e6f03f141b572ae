/*
 * ORMLite entity for the "Book" table. It holds a book's details, shelf and update flags, and
 * reading position, and is Serializable. Chapters load eagerly as a foreign collection.
 * choicenessItem and readProgress are not stored. getReadProgress works out a percentage from
 * where readChapter sits in chapterList and never reads the readProgress field.
 */
package com.cn.pelrino.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "Book")
public class Book implements Serializable {
    private static final long serialVersionUID = 2525502556301896122L;

    /**
     * Column name that other tables use for their foreign key to a book, for example in
     * ChoicenessItemBook.
     */
    public static final String ID = "Book_id";

    /**
     * The primary key is a caller-supplied string stored in column "_id". It is not generated.
     */
    @DatabaseField(columnName = "_id" , id = true)
    private String id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String author;

    @DatabaseField
    private int status;

    @DatabaseField
    private int chapter_total;

    @DatabaseField
    private String introduction;

    @DatabaseField
    private String images;

    @DatabaseField
    private int categoryID;
    @DatabaseField
    public int isInBookshelf;  /*是否在书架上*/

    @DatabaseField
    private int userID;

    @DatabaseField
    private String label;

    @DatabaseField
    private boolean hasUpdate = false; //是否有更新

    @DatabaseField
    private int updateArrival = 0; //更新是否到达

    @DatabaseField
    private int isOver = 0;



    /**
     * Holds the id of the last chapter read. getReadProgress compares it with each Chapter's
     * getId() using equals.
     */
    @DatabaseField
    private String readChapter = "0";

    @DatabaseField
    private int chars = 0;

    /**
     * Boxed, so it stays null until a read time is set.
     */
    @DatabaseField
    private Long readTime;   /*最后阅读时间*/

    /**
     * Because the collection is eager, ORMLite loads the chapters together with the Book rather
     * than lazily.
     */
    @ForeignCollectionField(eager = true)
    private Collection<Chapter> chapterList;

    private ChoicenessItem choicenessItem;

    public ChoicenessItem getChoicenessItem() {
        return choicenessItem;
    }

    public void setChoicenessItem(ChoicenessItem choicenessItem) {
        this.choicenessItem = choicenessItem;
    }

    /**
     * Written only by setReadProgress. The getter computes its value afresh instead of returning
     * this field.
     */
    private int readProgress;

    /**
     * Returns 0 when chapterList is null or empty. Otherwise it finds the last chapter whose id
     * equals readChapter. For example, a match at index 50 out of 200 chapters gives 50 * 100 /
     * 200 = 25, and the final chapter gives 199 * 100 / 200 = 99. A match at index 0, or no match,
     * gives 1 when chars is above 0 and otherwise 0.
     */
    public int getReadProgress() {
        int progress = 0;
        if(chapterList!=null && chapterList.size()>0) {
            // Copies the collection into a list so chapters can be read by position, in the
            // collection's iteration order.
            List chapters = Arrays.asList(chapterList.toArray());
            int index = -1;
            for(int i=0;i<chapters.size();i++) {
                if(readChapter.equals(((Chapter) chapters.get(i)).getId())) {
                    index = i;
                }
            }
            if(index > 0) {
                progress = (index*100)/chapters.size();
            } else if(chars>0) {
                progress = 1;
            }
        }
        return progress;
    }

    public void setReadProgress(int readProgress) {
        this.readProgress = readProgress;
    }

    public Long getReadTime() {
        return readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public int getIsInBookshelf() {
        return isInBookshelf;
    }

    public void setIsInBookshelf(int isInBookshelf) {
        this.isInBookshelf = isInBookshelf;
    }

    public String getReadChapter() {
        return readChapter;
    }

    public void setReadChapter(String readChapter) {
        this.readChapter = readChapter;
    }

    public int getChars() {
        return chars;
    }

    public void setChars(int chars) {
        this.chars = chars;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public int getUpdateArrival() {
        return updateArrival;
    }

    public void setUpdateArrival(int updateArrival) {
        this.updateArrival = updateArrival;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChapter_total() {
        return chapter_total;
    }

    public void setChapter_total(int chapter_total) {
        this.chapter_total = chapter_total;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }

    public Collection<Chapter> getChapterList() {
        return chapterList;
    }

    public void setChapterList(Collection<Chapter> chapterList) {
        this.chapterList = chapterList;
    }
}
