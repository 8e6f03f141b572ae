/*
 * Converts density-independent pixels to device pixels.
 */
package com.cn.pelrino.display;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounds to the nearest pixel; for example, 5 dp at density 2 gives 10.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds instead of truncating.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
