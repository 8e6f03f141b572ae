/*
 * Builds paths for chapter files under <sd>/pelrino/chapters/<bookId>/<chapterId>, creates a
 * book's chapter directory, and writes chapter text to those paths.
 */
package com.cn.pelrino.display;

import com.liuguangqiang.framework.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ChapterFileUtils {

    /**
     * Evaluated once, when the class loads, from the SD card path at that moment.
     */
    private static final String chapterDir = StorageUtils.getSDCardPath() + "/pelrino/chapters";

    public static void createChapterDir(String bookId) {
        // This path is relative to the SD card root. createSdCardDir prefixes the root, so the
        // result matches chapterDir plus bookId.
        String dir = String.format("%s/%s", "pelrino/chapters", bookId);
        StoragePaths.createSdCardDir(dir);
    }

    /**
     * Layout is <sd>/pelrino/chapters/<bookId>/<chapterId>. For example, book "12",
     * chapter "3" gives ".../chapters/12/3".
     */
    public static File getChapterFile(String bookId, String chapterId) {
        return new File(getChapterPath(bookId, chapterId));
    }

    public static String getChapterPath(String bookId, String chapterId) {
        return String.format("%s/%s/%s", chapterDir, bookId, chapterId);
    }

    /**
     * FileOutputStream fails if the book directory is absent, so createChapterDir must run first.
     * Otherwise this method returns false.
     */
    public static boolean saveChapterFile(String bookId, String chapterId, String content) {
        boolean result = false;
        File file = ChapterFileUtils.getChapterFile(bookId, chapterId);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // getBytes uses the platform default charset, so readers must decode with the same
                // charset.
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }
}
