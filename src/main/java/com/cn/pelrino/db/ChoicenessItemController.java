/*
 * Static helpers over the ORMLite DAO for ChoicenessItem rows, fetched from DBController on every
 * call, plus an instance query by parent id. SQLException is caught and printed in each method, so
 * reads return null and writes do nothing on failure. Full listings are ordered by priority
 * ascending, and deleteAll removes exactly the rows that queryAll returns.
 */
package com.cn.pelrino.db;

import com.cn.pelrino.bean.ChoicenessItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ChoicenessItemController {

    public static Dao<ChoicenessItem,String> getDao() throws SQLException {
        return DBController.getInstance().getDB().getDao(ChoicenessItem.class);
    }

    public static void addOrUpdate(ChoicenessItem pItem){
        try {
            getDao().createOrUpdate(pItem);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    public static void delete(String pItemId){
        try {
            getDao().deleteById(pItemId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * The Integer id is turned into text for the String key, so 7 becomes "7".
     */
    public static ChoicenessItem queryById(Integer pItemId){
        ChoicenessItem item = null;
        try {
            item = getDao().queryForId("" + pItemId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return item;
    }

    public static List<ChoicenessItem> queryAll(){
        List<ChoicenessItem> items = null;
        try {
            QueryBuilder<ChoicenessItem,String> builder = getDao().queryBuilder();
            builder.orderBy("priority",true);
            items = builder.query();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return items;
    }

    /**
     * Skips null or empty lists; items are upserted in order, and the first exception abandons the
     * rest.
     */
    public static void addOrUpdate(List<ChoicenessItem> pArrayList){
        try {
            if(pArrayList != null && pArrayList.size() > 0)
                for (ChoicenessItem item : pArrayList) {
                    getDao().createOrUpdate(item);
                }
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }


    public static void deleteAll(){
        try {
            getDao().delete(queryAll());
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Unlike the static helpers, this needs an instance; it filters on the ChoicenessItemBean_id
     * column.
     */
    public List<ChoicenessItem> listByInfoDetailBeanId(int id) {
        List<ChoicenessItem> list = null;
        try {
            list = getDao().queryBuilder().where().eq("ChoicenessItemBean_id", id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
