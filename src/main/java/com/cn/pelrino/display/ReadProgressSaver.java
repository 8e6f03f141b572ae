/*
 * Records the current chapter id, character offset and time of reading on the book, then persists
 * it through BookController.addOrUpdate.
 */
package com.cn.pelrino.display;

import android.content.Context;

import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.Chapter;
import com.cn.pelrino.db.BookController;

/**
 * 保存读取进度
 */
public class ReadProgressSaver {

    public static void saveReadProgress(Context context, Book book, Chapter chapter, int offset) {
        book.setReadChapter(chapter.getId());
        book.setChars(offset);
        book.setReadTime(System.currentTimeMillis());
        BookController.addOrUpdate(book);
    }
}
