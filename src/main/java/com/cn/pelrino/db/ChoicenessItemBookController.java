/*
 * Static helpers over the ORMLite DAO for ChoicenessItemBook rows, fetched from DBController on
 * each call, plus an instance query by a parent id column. Every method catches SQLException and
 * prints it, so failures give null or a silent no-op. Ids are string keys, and the lookup by
 * Integer converts the id first. Rows can be read all at once, by type, or by parent id.
 */
package com.cn.pelrino.db;

import com.cn.pelrino.bean.ChoicenessItemBook;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ChoicenessItemBookController {

    public static Dao<ChoicenessItemBook, String> getDao() throws SQLException {
        return DBController.getInstance().getDB().getDao(ChoicenessItemBook.class);
    }

    public static void addOrUpdate(ChoicenessItemBook pItemBook) {
        try {
            getDao().createOrUpdate(pItemBook);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    public static void delete(String pItemBookId) {
        try {
            getDao().deleteById(pItemBookId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * The key type is String, so the Integer is concatenated into text, e.g. 42 becomes "42", and
     * a null Integer becomes "null".
     */
    public static ChoicenessItemBook queryById(Integer pItemBookId) {
        ChoicenessItemBook itemBook = null;
        try {
            itemBook = getDao().queryForId("" + pItemBookId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return itemBook;
    }

    public static List<ChoicenessItemBook> queryAll() {
        List<ChoicenessItemBook> itemBooks = null;
        try {
            QueryBuilder<ChoicenessItemBook, String> builder = getDao().queryBuilder();
            // No ordering is set, so rows come back in whatever order the database returns.
            itemBooks = builder.query();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return itemBooks;
    }

    public static List<ChoicenessItemBook> queryByType(int pType) {
        List<ChoicenessItemBook> itemBooks = null;
        try {
            QueryBuilder<ChoicenessItemBook, String> builder = getDao().queryBuilder();
            // Filters on an exact type match and leaves the ordering unset.
            builder.where().eq("type",pType);
            itemBooks = builder.query();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return itemBooks;
    }

    /**
     * Null or empty lists do nothing; otherwise each item is upserted separately, and a failure
     * skips the remaining ones.
     */
    public static void addOrUpdate(List<ChoicenessItemBook> pArrayList) {
        try {
            if (pArrayList != null && pArrayList.size() > 0)
                for (ChoicenessItemBook item : pArrayList) {
                    getDao().createOrUpdate(item);
                }
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }


    public static void deleteAll() {
        try {
            getDao().delete(queryAll());
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }


    /**
     * Unlike the static helpers, this needs an instance to call; it filters on the
     * RecommendItemBean_id column.
     */
    public List<ChoicenessItemBook> listByInfoDetailBeanId(int id) {
        List<ChoicenessItemBook> list = null;
        try {
            list = getDao().queryBuilder().where().eq("RecommendItemBean_id", id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
