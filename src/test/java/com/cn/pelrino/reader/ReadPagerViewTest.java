/*
 * Checks ReadPagerView's pagination. After the view is measured and laid out at 320 by 480,
 * splitPages hands its pages to a callback. Those pages must cover the text exactly, with nothing
 * lost, repeated or left empty, and a single short line must stay one page.
 */
package com.cn.pelrino.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadPagerViewTest {

    @Test
    public void everyCharacterLandsOnExactlyOnePage() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            text.append("第").append(i).append("段，风从山谷里吹来，带着松针的气味。\n");
        }
        ReadPagerView view = new ReadPagerView(RuntimeEnvironment.getApplication());
        view.setTextSize(18);
        view.setText(text);
        // Measured and laid out first so that the view has a size to split the text against.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        List<String> pages = new ArrayList<>();
        view.splitPages(pages::addAll);

        assertTrue(pages.size() > 2);
        // Joining the pages must give back the original text, newlines included, so the split only
        // cuts the text and never trims or adds characters.
        assertEquals(text.toString(), String.join("", pages));
        for (String page : pages) {
            assertTrue(!page.isEmpty());
        }
    }

    @Test
    public void aChapterOfOneLineIsOnePage() {
        ReadPagerView view = new ReadPagerView(RuntimeEnvironment.getApplication());
        // No text size is set here, so the view's default size applies.
        view.setText("只有一行。");
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        List<String> pages = new ArrayList<>();
        view.splitPages(pages::addAll);
        assertEquals(1, pages.size());
        assertEquals("只有一行。", pages.get(0));
    }
}
