/*
 * Walks through CustomFaceEditText's emoji panel. The face button shows the panel, and a grid cell
 * inserts its bracketed code at the cursor. The delete button and the DEL key then remove a whole
 * code at once rather than one character.
 */
package com.cn.pelrino.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.cn.pelrino.R;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomFaceEditTextTest {

    @Test
    public void theEmojiPanelInsertsACodeAndDeleteRemovesItWhole() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomFaceEditText input = new CustomFaceEditText(activity);
        activity.setContentView(input);
        input.setText("好");
        // The cursor is placed after 好 so that the code is inserted after it.
        input.editText.setSelection(1);

        input.faceButton.performClick();
        assertEquals(View.VISIBLE, input.faceLayout.getVisibility());
        ViewPager pages = input.findViewById(R.id.mViewPager);
        AppHost.idleUntil(() -> pages.getChildCount() > 0);
        assertEquals(3, pages.getAdapter().getCount());
        GridView firstPage = pages.getChildAt(0).findViewById(R.id.gridView);
        // Cell 3's view is built straight from the adapter and its image clicked, so the test does
        // not wait for the grid to lay out its cells. On the first page, that cell inserts [坏笑].
        firstPage.getAdapter().getView(3, null, firstPage).findViewById(R.id.gridImageView).performClick();
        assertEquals("好[坏笑]", input.getText());

        // The first delete removes the four-character code in one step, and the second removes the
        // single 好.
        input.findViewById(R.id.deleteInput).performClick();
        assertEquals("好", input.getText());
        input.findViewById(R.id.deleteInput).performClick();
        assertEquals("", input.getText());

        input.setText("你好啊[坏笑]");
        // With the cursor at 3, right after 啊, DEL removes only that character and leaves the code
        // after the cursor untouched.
        input.editText.setSelection(3);
        input.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("你好[坏笑]", input.getText());
    }
}
