/*
 * Splits each vertical nested scroll between itself and the list in its pager: it takes the scroll
 * first to hide or reveal the top view, and the list gets the rest. Its own scrollY, kept between
 * 0 and the top view's height, is the shared state. The three children are found by id after
 * inflation, so the layout has to contain all three.
 */
package com.cn.pelrino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.pelrino.R;

/**
 * Vertical layout of a top view, an indicator and a ViewPager. Scrolling the list inside the pager
 * first scrolls the top view away, until the indicator sticks at the top; scrolling back down at
 * the list's start brings it back. The listener gets how far the top view has gone, 0 to 1.
 */
public class StickyNavLayout extends LinearLayout {

    private View topView;

    private View indicator;

    private View viewPager;

    private OnScrollScaleListener listener;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.id_stickynavlayout_topview);
        indicator = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = findViewById(R.id.id_stickynavlayout_viewpager);
    }

    /**
     * The pager gets the whole height below the indicator, so it fills the screen once the top
     * view is scrolled away.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured twice: the first pass gives the heights, then the pager's height is set and the
        // second pass applies it.
        viewPager.getLayoutParams().height = getMeasuredHeight() - indicator.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Hides the top view while content scrolls up and it is not yet gone; reveals it only once
        // the list is at its start and cannot scroll further up.
        boolean hideTop = dy > 0 && getScrollY() < topView.getHeight();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            // Reports what was really taken after clamping, so the list scrolls the rest: at
            // scrollY 280 with a 300 top view, dy 50 moves 20 and leaves 30 to the list.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int top = topView.getHeight();
        // scrollBy comes through here too, so every scroll stays in range.
        super.scrollTo(x, Math.max(0, Math.min(y, top)));
        if (listener != null && top > 0) {
            // For example, 150 of a 300 top view gives 0.5.
            listener.onScrollScale(getScrollY() / (float) top);
        }
    }

    public void setOnScrollScaleListenner(OnScrollScaleListener listener) {
        this.listener = listener;
    }

    public interface OnScrollScaleListener {
        void onScrollScale(float progress);
    }
}
