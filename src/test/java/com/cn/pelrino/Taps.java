/*
 * Test helper that runs a RippleView's click and its whole animation synchronously, so the row
 * handlers have run when it returns.
 */
package com.cn.pelrino;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.andexert.library.RippleView;

/**
 * A user's tap on a RippleView row: the click, then the ripple's frames until it completes, which
 * is when the app's rows act.
 */
public class Taps {

    public static void tapRipple(RippleView ripple) {
        ripple.performClick();
        ripple.animateRipple(1, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Two hundred draws on a 10×10 canvas step the ripple through its frames.
        for (int frame = 0; frame < 200; frame++) {
            ripple.draw(canvas);
        }
    }
}
