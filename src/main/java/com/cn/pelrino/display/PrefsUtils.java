/*
 * Reads and writes single values in one private SharedPreferences file, dispatching on the runtime
 * type of the value or default. Writes go through EditorCompat. EditorCompat looks up
 * Editor.apply() once by reflection, calls it when present, and otherwise commits synchronously.
 */
package com.cn.pelrino.display;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharePreferences操作
 */
public class PrefsUtils {

    private static final String MYSHAREDPREFERENCES_NAME = "maimengcomic_share_data";

    /**
     * 写入数据，按值的类型选择写入方式
     */
    public static void putPreference(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(
                MYSHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text; for example, a Double 1.5 becomes the
            // String "1.5". A null object throws here.
            editor.putString(key, object.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    /**
     * 读取数据，按默认值的类型选择读取方式
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(
                MYSHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);

        // The default's type selects the getter. If the key holds a different type,
        // SharedPreferences throws ClassCastException. A null default, or one of another type,
        // returns null without reading.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * Wrapper for {@link android.content.SharedPreferences.Editor}.
     * <p/>
     * try to use apply() first and fall back to commit() if exception occurred
     */
    private static class EditorCompat {
        /**
         * Resolved once, when the nested class initialises; stays null if Editor has no apply
         * method.
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // fall through
            }
            return null;
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply writes to disk asynchronously; commit below blocks until the write
                    // finishes.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall through
            } catch (IllegalAccessException e) {
                // fall through
            } catch (InvocationTargetException e) {
                // fall through
            }
            // Reached when apply is missing or its reflective call fails, so the edit is still
            // saved.
            editor.commit();
        }
    }
}
