/*
 * Opens the bookstore tab with the ApiServer running and checks that the channel list shows two
 * channels. It also checks that the first channel's category grid shows its book count. A tap on a
 * category should open CategoryDetailActivity with that category as a serializable extra.
 */
package com.cn.pelrino.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.cn.pelrino.R;
import com.cn.pelrino.Taps;
import com.cn.pelrino.activity.CategoryDetailActivity;
import com.cn.pelrino.activity.MainActivity;
import com.cn.pelrino.bean.BookstoreCategoriesBean;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookstoreFragmentTest {

    @Test
    public void channelsShowTheirCategoriesAndACategoryOpensItsBooks() throws Exception {
        ApiServer server = AppHost.startServer();
        // AppHost.launch returns the started activity, which here is MainActivity.
        MainActivity main = (MainActivity) AppHost.launch();
        main.selectTab(2);
        RecyclerView channels = main.findViewById(R.id.xRecyclerView_book_classification);
        AppHost.idleUntil(() -> channels.getChildCount() == 2);
        assertEquals("男生", ((TextView) channels.getChildAt(0).findViewById(R.id.text_bookstore_item)).getText().toString());
        RecyclerView grid = channels.getChildAt(0).findViewById(R.id.recyclerView_bookstore_item);
        // The grid inside the first channel row fills after the channel list does, so it gets its
        // own wait.
        AppHost.idleUntil(() -> grid.getChildCount() == 1);
        assertEquals("共4册", ((TextView) grid.getChildAt(0).findViewById(R.id.text_count)).getText().toString());

        // Clearing queued intents makes the next read the one from the category tap.
        shadowOf(main).clearNextStartedActivities();
        Taps.tapRipple((RippleView) grid.getChildAt(0).findViewById(R.id.root_layout));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((BookstoreCategoriesBean) opened.getSerializableExtra("BookstoreCategoriesBean")).getId());
        server.stop();
    }
}
