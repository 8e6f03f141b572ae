/*
 * Groups category entries under one channel name; getCategoryList is null when the data holds no
 * list.
 */
package com.cn.pelrino.bean;

import java.util.List;

/**
 * A bookstore channel with its categories.
 */
public class BookstoreItemBean {

    private String channel;

    private List<BookstoreCategoriesBean> categoryList;

    public String getChannel() {
        return channel;
    }

    public List<BookstoreCategoriesBean> getCategoryList() {
        return categoryList;
    }
}
