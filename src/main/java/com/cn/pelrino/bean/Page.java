/*
 * One page of chapter text, with its index, chapter number, title, id and size.
 */
package com.cn.pelrino.bean;

public class Page {
    public int pageIndex;
    public int chapterNumber;
    public String chapterTitle;
    public String content;
    public String chapterId;
    public int pageSize;
}
