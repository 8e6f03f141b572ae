/*
 * Tests the three book tabs of CategoryDetailActivity, which receives a BookstoreCategoriesBean
 * whose name becomes the title. The private lists "allBooks", "completedBooks" and
 * "serializingBooks" are read by reflection, so these names must match the activity's fields.
 * Against the local server, the first pages hold 3, 2 and 2 books. Load-more adds to the all tab
 * and refresh resets it, and a failed load-more does not block the next attempt.
 */
package com.cn.pelrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.bean.BookstoreCategoriesBean;
import com.cn.pelrino.config.ApiConfig;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    /**
     * Reads the named list field off the activity and returns its size.
     */
    private static int shown(CategoryDetailActivity activity, String list) {
        return ReflectionHelpers.<List<?>>getField(activity, list).size();
    }

    @Test
    public void tabsPageByThreeAndAFailedLoadMoreStepsBack() throws Exception {
        ApiServer server = AppHost.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                .putExtra("BookstoreCategoriesBean", new Gson().fromJson("{id:1,name:'玄幻奇幻'}", BookstoreCategoriesBean.class));
        CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        AppHost.idleUntil(() -> shown(activity, "allBooks") == 3 && shown(activity, "completedBooks") == 2
                && shown(activity, "serializingBooks") == 2);
        assertEquals("玄幻奇幻", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals(3, shown(activity, "allBooks"));
        assertEquals(2, shown(activity, "completedBooks"));
        assertEquals(2, shown(activity, "serializingBooks"));

        server.stop();
        // With the server stopped this request fails; a second of wall-clock idling lets the
        // failure be handled before the server comes back.
        activity.allListener.onLoadMore();
        long failed = System.currentTimeMillis() + 1000;
        AppHost.idleUntil(() -> System.currentTimeMillis() > failed);
        server = AppHost.startServer();
        activity.allListener.onLoadMore();
        // The retry yields 4, the first three plus one more. That is the count expected if the
        // failed page is requested again rather than skipped.
        AppHost.idleUntil(() -> shown(activity, "allBooks") == 4);
        assertEquals(4, shown(activity, "allBooks"));

        activity.allListener.onRefresh();
        // Refresh drops the extra page and returns to the first page's 3 books.
        AppHost.idleUntil(() -> shown(activity, "allBooks") == 3);
        assertEquals(3, shown(activity, "allBooks"));

        // An answer with no list still ends the load-more, so the tab can load again.
        ApiConfig.BASE_URL = server.getBaseUrl() + "/files/no-results.json";
        Object allRecycler = ReflectionHelpers.getField(activity, "allRecycler");
        // The recycler's "loadingMore" flag is forced on, as if a load were in progress, so the
        // test can see the empty answer clear it.
        ReflectionHelpers.setField(allRecycler, "loadingMore", true);
        activity.allListener.onLoadMore();
        assertTrue(AppHost.idleUntil(() -> !ReflectionHelpers.<Boolean>getField(allRecycler, "loadingMore")));
        server.stop();
    }
}
