/*
 * A TextView that splits its laid out text into pages that each fit its padded height. splitPages
 * takes the number of lines fitting that height, records the text offset where each page's first
 * line starts, cuts the text at those offsets and passes the strings to a PagesCallback. It must
 * be called after layout: before that getLayout is null and nothing is reported.
 */
package com.cn.pelrino.reader;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ReadPagerView extends TextView {

    public ReadPagerView(Context context) {
        super(context);
    }

    public ReadPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void splitPages(PagesCallback callback) {

        Layout layout = this.getLayout();
        // Not yet laid out: returns without calling the callback.
        if (layout == null) {
            return;
        }

        int textLength = this.length();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int totalLine = getLineCount();
        // The line at the bottom of the usable height is used as the number of lines per page, at
        // least 1. For example, 1000 px of usable height with 50 px lines gives 20.
        int perScreenLines = Math.max(1, layout.getLineForVertical(viewHeight));
        // For example, 45 lines at 20 per page gives ceil(2.25) = 3 pages; with no lines this is 0
        // and an empty list is delivered.
        int screenCount = (int) Math.ceil((double) totalLine / perScreenLines);
        // text offset at which each page starts
        int[] pageStarts = new int[screenCount];
        for (int i = 0; i < screenCount; i++) {
            // i * perScreenLines always stays below totalLine because i is less than the rounded
            // up page count.
            int lineStart = layout.getLineStart(i * perScreenLines);
            if (lineStart > textLength) {
                lineStart = textLength;
            }
            pageStarts[i] = lineStart;
        }
        List<String> pages = sliceText(pageStarts, this.getText().toString());
        if (callback != null)
            callback.onPagesReady(pages);
    }

    private List<String> sliceText(int[] pageStarts, String text) {

        List<String> pages = new ArrayList<>();
        String page;

        for (int i = 0; i < pageStarts.length; i++) {
            if (i < pageStarts.length - 1) {
                // Each page runs up to the next page's start; the last one runs to the end of the
                // text.
                page = text.substring(pageStarts[i], pageStarts[i + 1]);
            } else {
                page = text.substring(pageStarts[i], text.length());
            }
            pages.add(page);
        }
        return pages;
    }
}
