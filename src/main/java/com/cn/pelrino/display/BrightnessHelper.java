/*
 * Stores a reading brightness value in preferences and reads it back, falling back to a default
 * and then to the system setting. It also applies a brightness value to an activity window.
 */
package com.cn.pelrino.display;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.liuguangqiang.framework.utils.PreferencesUtils;

public class BrightnessHelper {

    /**
     * 保存亮度的值
     */
    public static void saveBrightness(Context context, int value) {
        // A value of 0 is stored as "1", so a saved zero never reaches the system fallback in
        // getScreenBrightness.
        PreferencesUtils.putString(context, "SHUBA_BRIGHT_NAME", "SHUBA_BRIGHT_KEY", value == 0 ? 1 + "" : value + "");
    }

    /**
     * 获取保存的亮度的值，未保存时取默认值
     */
    private static int getSavedBrightness(Context cntext) {
        String value = PreferencesUtils.getString(cntext, "SHUBA_BRIGHT_NAME", "SHUBA_BRIGHT_KEY");
        // An empty or absent entry uses the default. Any other text goes through Integer.parseInt,
        // which throws on non-numeric content.
        return (value == null || value.equals(""))
                ? BrightnessDefaults.getDefaultBrightness(cntext)
                : Integer.parseInt(value);
    }

    /**
     * 获得当前屏幕亮度值 0--255
     *
     * @return 当前屏幕亮度值
     */
    public static int getScreenBrightness(Context context) {
        int value = 0;
        value = getSavedBrightness(context);
        // The system setting is read only when the saved value or default is 0 or less. If that
        // setting is missing, the value stays as it was.
        if (value <= 0) {
            ContentResolver cr = context.getContentResolver();
            try {
                value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

	/**
	 * 设置当前窗口的亮度
	 */
	public static void setWindowBrightness(Activity act, int value) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		// Maps the 0-255 scale to the 0-1 fraction the window expects; for example, 128 becomes
		// about 0.502. Values of 0 or less are raised to 1 (1/255) so that the window never goes
		// fully dark.
		lp.screenBrightness = (value <= 0 ? 1 : value) / 255f;
		act.getWindow().setAttributes(lp);
	}
}
