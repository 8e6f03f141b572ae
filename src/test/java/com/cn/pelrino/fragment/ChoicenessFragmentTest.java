/*
 * Drives the home screen's featured list and banner against the local API server through AppHost.
 * It then checks that the fetched data was stored, and that a second MainActivity rebuilds the
 * list from that store once the server is stopped. A second test taps banner pages and a book row
 * and reads the intents they start. Every wait goes through AppHost.idleUntil, which runs the main
 * looper until its condition holds; its result is ignored, so a timeout shows up as a failing
 * assert instead.
 */
package com.cn.pelrino.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.activity.MainActivity;
import com.cn.pelrino.activity.NovelDetailActivity;
import com.cn.pelrino.activity.WebViewActivity;
import com.cn.pelrino.db.ChoicenessItemBookController;
import com.cn.pelrino.db.ChoicenessItemController;
import com.cn.pelrino.db.LbtBeanController;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoicenessFragmentTest {

    /**
     * ConvenientBanner adds its ViewPager as its first child in its constructor, so the pages are
     * reached through index 0 rather than by an id.
     */
    private static ViewPager bannerPages(Activity main) {
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
    }

    @Test
    public void showsBannerAndGroupsAndRebuildsThemFromTheCache() throws Exception {
        ApiServer server = AppHost.startServer();
        Activity main = AppHost.launch();
        RecyclerView list = main.findViewById(R.id.xRecyclerView_choiceness);
        ViewPager banner = bannerPages(main);
        // Both adapters are waited for because the list and the banner can fill at different
        // times. The five list items and two banner pages follow from the server's data.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 5 && banner.getAdapter().getCount() == 2);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(2, banner.getAdapter().getCount());
        // The same fetch must also have been written to the database: two home ads, groups whose
        // first is named 热门推荐, and four book rows.
        assertEquals(2, LbtBeanController.queryChoicenessAd().size());
        assertEquals("热门推荐", ChoicenessItemController.queryAll().get(0).getName());
        assertEquals(4, ChoicenessItemBookController.queryAll().size());
        server.stop();

        // Built directly, after the server has stopped, so its requests cannot be answered and
        // anything the list shows must come from what the first half stored.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cached = again.findViewById(R.id.xRecyclerView_choiceness);
        // The group title is read from the row at child index 1, so at least two rows must be laid
        // out before reading.
        AppHost.idleUntil(() -> cached.getChildCount() > 1);
        assertEquals(5, cached.getAdapter().getItemCount());
        TextView group = cached.getChildAt(1).findViewById(R.id.text_choiceness_item);
        assertEquals("热门推荐", group.getText().toString());
    }

    @Test
    public void bannerAndBookTapsOpenTheirTargets() throws Exception {
        ApiServer server = AppHost.startServer();
        Activity main = AppHost.launch();
        RecyclerView list = main.findViewById(R.id.xRecyclerView_choiceness);
        ViewPager banner = bannerPages(main);
        AppHost.idleUntil(() -> list.getChildCount() > 1 && banner.getChildCount() == 2);
        // Drops every activity the launch has started so far, so that the next started activity is
        // the one each tap causes.
        shadowOf(main).clearNextStartedActivities();

        // Page 0 opens the book detail for bookId "2", and page 1 opens the agreement page served
        // by ApiServer under /files/.
        banner.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NovelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("bookId"));
        banner.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/files/agreement.html", web.getStringExtra("url"));

        // For the book row only the bookId extra is checked, not which activity the intent names.
        list.getChildAt(1).findViewById(R.id.root_layout).performClick();
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("bookId"));
        server.stop();
    }
}
