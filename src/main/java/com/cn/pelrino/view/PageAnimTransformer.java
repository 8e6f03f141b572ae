/*
 * Pager transformer that swaps pages with a cut instead of a slide.
 */
package com.cn.pelrino.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page turn with no movement: each page holds its place, and the one nearer the middle of the
 * swipe is the one shown.
 */
public class PageAnimTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Cancels the pager's own offset, so every page stays in place.
        page.setTranslationX(-position * page.getWidth());
        // At position 0.3 the page shows; at 0.7 it is hidden and its neighbour, now at -0.3,
        // shows.
        page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
    }
}
