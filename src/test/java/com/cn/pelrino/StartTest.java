/*
 * Robolectric tests of app start. The first test expects a plain launch to end on MainActivity
 * with three home tabs, in a fixed order. The second test expects SplashActivity, given
 * "intentType" and "intentUrl" extras, to finish and forward to a target chosen by the type.
 * openedFor builds that splash intent, waits for the forward and returns it, so each case asserts
 * only on the forwarded intent.
 */
package com.cn.pelrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.cn.pelrino.activity.MainActivity;
import com.cn.pelrino.activity.NovelDetailActivity;
import com.cn.pelrino.activity.SplashActivity;
import com.cn.pelrino.activity.WebViewActivity;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLandsOnMainWithThreeTabs() throws Exception {
        // The result is checked by type before any view lookup, so a start that ended on another
        // screen fails here and not with a missing-view error.
        Activity screen = AppHost.launch();

        assertTrue(screen instanceof MainActivity);
        TabLayout tabs = screen.findViewById(R.id.tab_home_indicator);
        assertEquals(3, tabs.getTabCount());
        // Index order matters: each tab's text is checked at its position, not just that the three
        // texts exist somewhere.
        assertEquals("精选", tabs.getTabAt(0).getText());
        assertEquals("书架", tabs.getTabAt(1).getText());
        assertEquals("书城", tabs.getTabAt(2).getText());
    }

    /**
     * The forward is not synchronous with the start, so the helper idles until a start is queued,
     * checks the splash is finishing, and then takes that start.
     */
    private static Intent openedFor(int intentType, String intentUrl) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("intentType", intentType).putExtra("intentUrl", intentUrl);
        Activity splash = AppHost.start(intent);
        AppHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void anIntentTypeOpensABookAPageOrTheBrowser() throws Exception {
        // Granted once, before any splash is built, so all three starts below run with these
        // permissions in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Type 1 carries a book id that arrives as "bookId" on NovelDetailActivity, type 20 a page
        // address that arrives as "url" on WebViewActivity, and type 21 an address sent out as an
        // ACTION_VIEW intent with that data.
        Intent book = openedFor(1, "3");
        assertEquals(NovelDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("3", book.getStringExtra("bookId"));
        Intent page = openedFor(20, "http://example.org/event");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.org/event", page.getStringExtra("url"));
        Intent browser = openedFor(21, "http://example.org/shop");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/shop", browser.getDataString());
    }
}
