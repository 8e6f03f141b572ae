/*
 * Builds the two list adapters on a bare Activity and reads their rows directly, without a list
 * view around them. The offline menu adapter is checked with a list holding a null item and with a
 * reused row. The page adapter is checked for its text and for its text size in sp.
 */
package com.cn.pelrino.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.bean.OfflineMenuItem;
import com.cn.pelrino.bean.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    @Test
    public void offlineMenuRowsShowTheirTitles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfflineMenuItem all = new OfflineMenuItem();
        all.title = "全部下载";
        // The null entry still counts, so getCount reports 2.
        OfflineMenuAdapter adapter = new OfflineMenuAdapter(activity, Arrays.asList(all, null));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("全部下载", ((TextView) row.findViewById(R.id.item_tv_title)).getText().toString());
        // Position 1 is null and gets the row from position 0 as convertView with no parent; the
        // assert expects that row back still showing the first title.
        assertEquals("全部下载", ((TextView) adapter.getView(1, row, null).findViewById(R.id.item_tv_title)).getText().toString());
    }

    @Test
    public void pageRowsShowTheirTextAtTheSetSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        page.content = "第一页的文字";
        PageAdapter adapter = new PageAdapter(activity, Collections.singletonList(page));
        adapter.setTextSize(24);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        TextView text = holder.itemView.findViewById(R.id.tv_reader);
        assertEquals("第一页的文字", text.getText().toString());
        // getTextSize is in pixels, and dividing by scaledDensity gives sp, so setTextSize(24)
        // means 24 sp; at a scaledDensity of 2 it would read 48 px and the quotient 24.
        assertEquals(24f, text.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }
}
