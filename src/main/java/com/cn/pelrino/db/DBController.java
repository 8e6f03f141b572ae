/*
 * Keeps one database helper per application context and hands it out.
 */
package com.cn.pelrino.db;

import android.content.Context;

import com.cn.pelrino.application.MyApplication;

/**
 * Hands the controllers the database helper of the running application.
 */
public class DBController {

    private static DBController instance;

    private final Context context;

    private final OrmDBHelper db;

    private DBController(Context context) {
        this.context = context;
        db = new OrmDBHelper(context);
    }

    /**
     * Made anew when the application context is another one than the helper was opened with.
     */
    public static synchronized DBController getInstance() {
        // Synchronized so two threads cannot both build one; the context is compared by identity,
        // so a different application context gets a new controller and a new helper.
        if (instance == null || instance.context != MyApplication.getContext()) {
            instance = new DBController(MyApplication.getContext());
        }
        return instance;
    }

    public OrmDBHelper getDB() {
        return db;
    }
}
