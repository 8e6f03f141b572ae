/*
 * Static helpers that store, look up and delete Chapter rows through the ORMLite DAO fetched from
 * DBController on each call. SQLException is caught and printed in every method, so writes fail
 * silently and queries return null on error; queryAll returns every chapter by createTime
 * ascending.
 */
package com.cn.pelrino.db;

import com.cn.pelrino.bean.Chapter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class ChapterController {
    public static Dao<Chapter,String> getDao() throws SQLException {
        return DBController.getInstance().getDB().getDao(Chapter.class);
    }

    public static void addOrUpdate(Chapter pChapter){
        try {
            getDao().createOrUpdate(pChapter);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    public static void delete(String pChapterId){
        try {
            getDao().deleteById(pChapterId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public static Chapter queryById(String pChapterId){
        Chapter chapter = null;
        try {
            chapter = getDao().queryForId(pChapterId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return chapter;
    }

    public static ArrayList<Chapter> queryAll(){
        ArrayList<Chapter> chapters = null;
        try {
            QueryBuilder<Chapter,String> builder = getDao().queryBuilder();
            builder.orderBy("createTime",true);
            chapters = (ArrayList<Chapter>) builder.query();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return chapters;
    }

    /**
     * Each item is written by its own createOrUpdate; an exception ends the loop, so the items
     * after it are not written.
     */
    public static void addOrUpdate(ArrayList<Chapter> pChapters){
        try {
            if(pChapters != null && pChapters.size() > 0)
                for (Chapter item : pChapters) {
                    getDao().createOrUpdate(item);
                }
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * One table-wide delete, so a long catalogue needs no parameter per row.
     */
    public static void deleteAll(){
        try {
            // Unlike deleteAll in the other controllers, no rows are loaded first.
            getDao().deleteBuilder().delete();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }
}
