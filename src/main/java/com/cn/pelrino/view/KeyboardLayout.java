/*
 * Turns height changes of the root view into keyboard show or hide events for one listener; the
 * window has to resize with the keyboard for any change to arrive.
 */
package com.cn.pelrino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard comes up or goes, from its own height shrinking
 * or growing as the window resizes.
 */
public class KeyboardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -1;

    public static final int KEYBOARD_STATE_HIDE = -2;

    private KeyboardStateListener listener;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    /**
     * The first size, with no old height, is no change of the keyboard.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh != 0 && h != oldh) {
            // Shrinking means shown: a height going from 1800 to 1000 gives SHOW, and back to 1800
            // gives HIDE. Any height change counts, not only one caused by the keyboard.
            listener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int state);
    }
}
