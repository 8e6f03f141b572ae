/*
 * Static helpers that persist FeedBackBean rows through the ORMLite DAO fetched from DBController
 * each time. Each method handles its own SQLException by printing it, so callers get null from a
 * failed read and nothing from a failed write.
 */
package com.cn.pelrino.db;

import com.cn.pelrino.bean.FeedBackBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class FeedBackBeanController {

    public static Dao<FeedBackBean ,String> getDao() throws SQLException {
        return DBController.getInstance().getDB().getDao(FeedBackBean.class);
    }

    public static void addOrUpdate(FeedBackBean pFeedBack){
        try {
            getDao().createOrUpdate(pFeedBack);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    public static void delete(String pFeedBackId){
        try {
            getDao().deleteById(pFeedBackId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Yields null for an unknown id as well as on error.
     */
    public static FeedBackBean queryById(String pFeedBackId){
        FeedBackBean feedBack = null;
        try {
            feedBack = getDao().queryForId(pFeedBackId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return feedBack;
    }

    /**
     * Reads every row sorted by createTime ascending, or returns null if the query fails.
     */
    public static ArrayList<FeedBackBean> queryAll(){
        ArrayList<FeedBackBean> feedBacks = null;
        try {
            QueryBuilder<FeedBackBean,String> builder = getDao().queryBuilder();
            builder.orderBy("createTime",true);
            feedBacks = (ArrayList<FeedBackBean>) builder.query();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return feedBacks;
    }
    /**
     * A null or empty list is ignored; each item gets its own upsert, and an exception stops the
     * loop partway through.
     */
    public static void addOrUpdate(ArrayList<FeedBackBean> pArrayList){
        try {
            if(pArrayList != null && pArrayList.size() > 0)
                for (FeedBackBean item : pArrayList) {
                    getDao().createOrUpdate(item);
                }
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }


    public static void deleteAll(){
        try {
            // Fetches all rows through queryAll, then deletes that collection.
            getDao().delete(queryAll());
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }
}
