/*
 * Static helpers over the ORMLite DAO for LbtBean rows, fetched from DBController per call,
 * offering basic create, read and delete plus two position-based queries. Every method catches
 * SQLException and prints it, returning null or doing nothing on failure. queryAdds picks the
 * single top candidate for position 1 among rows shown at most twice, and queryChoicenessAd lists
 * all position 2 rows; both sort by shortNum descending.
 */
package com.cn.pelrino.db;

import com.cn.pelrino.bean.LbtBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LbtBeanController {

    public static Dao<LbtBean, String> getDao() throws SQLException {
        return DBController.getInstance().getDB().getDao(LbtBean.class);
    }

    public static void addOrUpdate(LbtBean pAd) {
        try {
            getDao().createOrUpdate(pAd);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    public static void delete(String pAdId) {
        try {
            getDao().deleteById(pAdId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    public static LbtBean queryById(String pAdId) {
        LbtBean ad = null;
        try {
            ad = getDao().queryForId(pAdId);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return ad;
    }

    /**
     * No ordering is set, so rows come in database order.
     */
    public static ArrayList<LbtBean> queryAll() {
        ArrayList<LbtBean> ads = null;
        try {
            QueryBuilder<LbtBean, String> builder = getDao().queryBuilder();
            ads = (ArrayList<LbtBean>) builder.query();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return ads;
    }

    /**
     * Ignores null or empty lists; writes items one by one and stops at the first failure.
     */
    public static void addOrUpdate(ArrayList<LbtBean> pArrayList) {
        try {
            if (pArrayList != null && pArrayList.size() > 0)
                for (LbtBean item : pArrayList) {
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


    public static LbtBean queryAdds(){
        try {
            QueryBuilder<LbtBean, String> builder = getDao().queryBuilder();
            // Keeps rows with customPosition 1 and showTimes up to 2, so showTimes 0 or 2 qualify
            // but 3 does not.
            builder.where().eq("customPosition",1).and().le("showTimes",2);
            builder.orderBy("shortNum",false);
            // With the highest shortNum first and a limit of 1, the top match is returned, or null
            // if no row qualifies.
            builder.limit(1l);

            if (builder.query()!=null&&builder.query().size()>0) {
                return builder.query().get(0);
            }

        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return null;
    }


    public static List<LbtBean> queryChoicenessAd(){
        try {
            QueryBuilder<LbtBean, String> builder = getDao().queryBuilder();
            builder.where().eq("customPosition",2);
            builder.orderBy("shortNum",false);

            // An empty result gives null rather than an empty list, so callers must check for
            // null.
            if (builder.query()!=null&&builder.query().size()>0) {
                return builder.query();
            }

        } catch (SQLException pE) {
            pE.printStackTrace();
        }
        return null;
    }

}
