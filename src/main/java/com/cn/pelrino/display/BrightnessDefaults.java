/*
 * Reads the system-wide screen brightness setting.
 */
package com.cn.pelrino.display;

import android.content.Context;
import android.provider.Settings;

public class BrightnessDefaults {

    /**
     * The system's brightness, 0 to 255, or 0 when the system has none.
     */
    public static int getDefaultBrightness(Context context) {
        // This is the manual brightness value; a missing setting yields the default 0 instead of
        // an exception.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }
}
