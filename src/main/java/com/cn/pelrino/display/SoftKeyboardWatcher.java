/*
 * Detects the soft keyboard opening or closing from the height of the window's visible frame,
 * checked on every global layout pass of the activity's decor view. The first pass only records a
 * baseline; later changes of more than 200 pixels are reported with their size and become the new
 * baseline.
 */
package com.cn.pelrino.display;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {

    int lastHeight;
    private View decorView;
    private SoftKeyboardListener listener;

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                //获取当前界面可视部分
                int visibleHeight = r.height();
                if (lastHeight == 0) {
                    lastHeight = visibleHeight;
                } else {
                    if (lastHeight != visibleHeight) {
                        // Smaller moves, such as 1800 to 1750, are ignored and leave the baseline
                        // at 1800, so several small steps never add up to a report. A drop from
                        // 1800 to 1000 reports onKeyboardShow(800).
                        if (lastHeight - visibleHeight > 200) { //键盘打开
                            if (listener != null)
                                listener.onKeyboardShow(lastHeight - visibleHeight);
                            lastHeight = visibleHeight;
                        } else if (visibleHeight - lastHeight > 200) { //键盘收起
                            if (listener != null)
                                listener.onKeyboardHide(visibleHeight - lastHeight);
                            lastHeight = visibleHeight;
                        }
                    }
                }
            }
        });
    }

    private void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    public static void register(Activity activity, SoftKeyboardListener listener) {
        new SoftKeyboardWatcher(activity).setListener(listener);
    }

    public interface SoftKeyboardListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }
}
