/*
 * Tests sending in FeedBackActivity against FeedBackBeanController. Two messages are sent and the
 * store then holds three rows in order: the first message as type 1, one system reply as type 2
 * with the text_sys_feedback string, and the second message with no reply after it. The input is
 * emptied after each send. In the list, the first row's "[坏笑]" tag is drawn as an image.
 */
package com.cn.pelrino.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.bean.FeedBackBean;
import com.cn.pelrino.db.FeedBackBeanController;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void aMessageIsStoredAndOnlyTheFirstGetsTheSystemReply() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.mEditText);
        input.setText("书很好看[坏笑]");
        activity.findViewById(R.id.mCommentBtn).performClick();
        input.setText("再来一条");
        activity.findViewById(R.id.mCommentBtn).performClick();

        List<FeedBackBean> stored = FeedBackBeanController.queryAll();
        assertEquals(3, stored.size());
        assertEquals("书很好看[坏笑]", stored.get(0).getContent());
        assertEquals(1, stored.get(0).getType());
        assertEquals(2, stored.get(1).getType());
        assertEquals(activity.getString(R.string.text_sys_feedback), stored.get(1).getContent());
        assertEquals("再来一条", stored.get(2).getContent());
        assertEquals("", input.getText().toString());

        RecyclerView list = activity.findViewById(R.id.xRecyclerView_feedback);
        // Rows appear only after layout passes, so the test idles until all three exist before
        // reading the first child's text.
        AppHost.idleUntil(() -> list.getChildCount() == 3);
        Spanned first = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.chatlist_text)).getText();
        ImageSpan[] emoji = first.getSpans(0, first.length(), ImageSpan.class);
        assertEquals(1, emoji.length);
        // The single ImageSpan covers exactly the tag's characters, so the rest of the message
        // stays plain text.
        assertEquals("[坏笑]", first.subSequence(first.getSpanStart(emoji[0]), first.getSpanEnd(emoji[0])).toString());
    }
}
