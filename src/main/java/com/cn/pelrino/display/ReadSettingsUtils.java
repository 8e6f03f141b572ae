/*
 * Reads and saves the reader's text size in preferences.
 */
package com.cn.pelrino.display;

import android.content.Context;

/**
 * The reader's text size in sp, 18 until one is saved.
 */
public class ReadSettingsUtils {

    public static int getTextSize(Context context) {
        // saveTextSize stores an Integer under this key, which is what the cast expects.
        return (Integer) PrefsUtils.getPreference(context, "textSize", 18);
    }

    public static void saveTextSize(Context context, int textSize) {
        PrefsUtils.putPreference(context, "textSize", textSize);
    }
}
