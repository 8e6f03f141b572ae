/*
 * Maps a background index from 0 to 4 to a colour or drawable resource and applies it, or a fixed
 * night colour when night mode is on, to a view and a ReadFragment. The setters write the static
 * field and its preference together, and loadTheme copies stored values back into the fields.
 * getThemeColor and the day branch of applyTheme reload first, while applyTextColor, isNightMode
 * and the night check in applyTheme read only the in-memory flag.
 */
package com.cn.pelrino.display;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.fragment.ReadFragment;
import com.liuguangqiang.framework.utils.PreferencesUtils;

/**
 * Reader background state kept in static fields and persisted in the
 * "com.cn.pelrino.PRE" preferences.
 */
public class ReaderTheme {

    private static int theme = 0;
    public static boolean nightMode = false;

    /**
     * Gives the view and the fragment the same resource, then refreshes the reader. An index
     * outside 0 to 4 changes neither background but still refreshes. Index 4 is a drawable, which
     * is why setBackgroundResource is used rather than a resolved colour.
     */
    public static void applyThemeToView(ReadFragment fragment, int theme, View view) {
        switch (theme) {
            case 0:
                view.setBackgroundResource(R.color.read_white);
                fragment.setBackgroundRes(R.color.read_white);
                break;
            case 1:
                view.setBackgroundResource(R.color.read_grey);
                fragment.setBackgroundRes(R.color.read_grey);
                break;
            case 2:
                view.setBackgroundResource(R.color.read_green);
                fragment.setBackgroundRes(R.color.read_green);
                break;
            case 3:
                view.setBackgroundResource(R.color.read_blue);
                fragment.setBackgroundRes(R.color.read_blue);
                break;
            case 4:
                view.setBackgroundResource(R.drawable.read_kraft);
                fragment.setBackgroundRes(R.drawable.read_kraft);
                break;
        }
        fragment.refreshReadView();
    }

    /**
     * Returns a resource id rather than a colour value. Night mode wins over the index, an unknown
     * index falls back to read_white, and index 4 yields a drawable id, so callers must accept
     * either kind.
     */
    public static int getThemeColor(Context context) {
        ReaderTheme.loadTheme(context);
        int color = R.color.read_white;

        if (nightMode) {
            return R.color.main_night_bg_color;
        }

        switch (theme) {
            case 0:
                color = R.color.read_white;
                break;
            case 1:
                color = R.color.read_grey;
                break;
            case 2:
                color = R.color.read_green;
                break;
            case 3:
                color = R.color.read_blue;
                break;
            case 4:
                color = R.drawable.read_kraft;
                break;
        }

        return color;
    }

    /**
     * A negative stored index keeps the in-memory one. The night flag is always overwritten and
     * reads as off when nothing is stored.
     */
    public static void loadTheme(Context context) {
        int storedTheme = getStoredTheme(context);
        if (storedTheme > -1) {
            theme = storedTheme;
        }
        nightMode = isStoredNightMode(context);
    }

    public static int getTheme() {
        return theme;
    }

    /**
     * There is no range check: an index of 7, say, is stored, then shows as no change in
     * applyThemeToView and as read_white in getThemeColor.
     */
    public static void setTheme(Context context, int theme) {
        ReaderTheme.theme = theme;
        PreferencesUtils.putInt(context, "com.cn.pelrino.PRE", "reader_theme", theme);
    }

    public static int getStoredTheme(Context context) {
        return PreferencesUtils.getInt(context, "com.cn.pelrino.PRE", "reader_theme");
    }

    public static void setNightMode(Context context, boolean enabled) {
        nightMode = enabled;
        PreferencesUtils.putInt(context, "com.cn.pelrino.PRE", "reader_theme_night",
                nightMode ? 1 : 0);
    }

    private static boolean isStoredNightMode(Context context) {
        return PreferencesUtils.getInt(context, "com.cn.pelrino.PRE", "reader_theme_night", 0) == 1;
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    /**
     * Ignores a null view. In night mode the view gets the resolved colour while the fragment gets
     * the resource id; otherwise the stored index is reloaded and applied.
     */
    public static void applyTheme(Context context, ReadFragment fragment, View view) {
        if (view != null) {
            if (nightMode) {
                view.setBackgroundColor(view.getContext().getResources().getColor(R.color.main_night_bg_color));
                fragment.setBackgroundRes(R.color.main_night_bg_color);
            } else {
                ReaderTheme.loadTheme(context);
                ReaderTheme.applyThemeToView(fragment, theme, view);
            }

            fragment.refreshReadView();
        }
    }

    public static void applyTextColor(TextView tvTitle) {
        if (tvTitle != null) {
            if (nightMode) {
                tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.tv_title_night_color));
            } else {
                tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.tv_content_color_normal));
            }
        }
    }
}
