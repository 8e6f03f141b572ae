/*
 * One category entry with id, name, picture field and book count; Serializable so it can be put in
 * an Intent extra for the detail screen.
 */
package com.cn.pelrino.bean;

import java.io.Serializable;

/**
 * A bookstore category; CategoryDetailActivity lists its books by id.
 */
public class BookstoreCategoriesBean implements Serializable {

    private int id;

    private String name;

    private String images;

    private int bookCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public int getBookCount() {
        return bookCount;
    }
}
