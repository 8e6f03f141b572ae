// Stand-in for PreferencesUtils of the liuguangqiang framework, which no registry serves:
// values kept in the named SharedPreferences file.
package com.liuguangqiang.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    private static SharedPreferences prefs(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String prefName, String key, String value) {
        prefs(context, prefName).edit().putString(key, value).apply();
    }

    /** Null when the key is absent. */
    public static String getString(Context context, String prefName, String key) {
        return prefs(context, prefName).getString(key, null);
    }

    public static void putInt(Context context, String prefName, String key, int value) {
        prefs(context, prefName).edit().putInt(key, value).apply();
    }

    /** -1 when the key is absent. */
    public static int getInt(Context context, String prefName, String key) {
        return getInt(context, prefName, key, -1);
    }

    public static int getInt(Context context, String prefName, String key, int defaultValue) {
        return prefs(context, prefName).getInt(key, defaultValue);
    }
}
