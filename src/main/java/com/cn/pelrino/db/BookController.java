/*
 * Static helpers that store and read Book rows through the ORMLite DAO fetched from the shared
 * database in DBController. Each call looks the DAO up again and catches SQLException itself,
 * printing the stack trace, so a failed write is silent and a failed query returns null instead of
 * throwing. Lists come back ordered: every row by createTime ascending, or only the shelved books
 * by readTime descending.
 */
package com.cn.pelrino.db;

import com.cn.pelrino.bean.Book;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class BookController {

    public static Dao<Book,String> getDao() throws SQLException {
        return DBController.getInstance().getDB().getDao(Book.class);
    }

    /**
     * createOrUpdate inserts when the id is new and updates the existing row otherwise.
     */
    public static void addOrUpdate(Book pBook){
        try {
            getDao().createOrUpdate(pBook);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    public static void delete(String pBookId){
        try {
            getDao().deleteById(pBookId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    public static Book queryById(String pBookId){
        Book book = null;
        try {
            book = getDao().queryForId(pBookId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return book;
    }

    public static ArrayList<Book> queryAll(){
        ArrayList<Book> books = null;
        try {
            QueryBuilder<Book,String> builder = getDao().queryBuilder();
            builder.orderBy("createTime",true);
            books = (ArrayList<Book>) builder.query();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return books;
    }

    /**
     * 查询书架
     */
    public static ArrayList<Book> queryBookshelf(){
        ArrayList<Book> books = null;
        try {
            QueryBuilder<Book,String> builder = getDao().queryBuilder();
            builder.where().eq("isInBookshelf", 1);
            builder.orderBy("readTime",false);
            books = (ArrayList<Book>) builder.query();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return books;
    }

    /**
     * Null or empty lists are skipped; items are written one call at a time, and the first failure
     * stops the loop, so later items are not written.
     */
    public static void addOrUpdate(ArrayList<Book> pArrayList){
        try {
            if(pArrayList != null && pArrayList.size() > 0)
                for (Book item : pArrayList) {
                    getDao().createOrUpdate(item);
                }
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }


    public static void deleteAll(){
        try {
            // Loads every row via queryAll and deletes that collection.
            getDao().delete(queryAll());
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

}
