/*
 * Tests the boot advert around LbtBeanController's stored advert. The first launch against the
 * local ApiServer stores advert "11" and saves its image under the external "pelrino/ad" folder.
 * The second launch shows AdvertActivity, counts one showing, goes on to MainActivity and logs the
 * visit. The other tests seed an advert from JSON and drive AdvertActivity directly: skip, a book
 * tap, a web tap with the countdown stopped, no stored advert, and back during the countdown.
 */
package com.cn.pelrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.cn.pelrino.R;
import com.cn.pelrino.bean.LbtBean;
import com.cn.pelrino.db.LbtBeanController;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdvertFlowTest {

    @Test
    public void bootAdIsStoredDownloadedAndShownOnTheNextStart() throws Exception {
        ApiServer server = AppHost.startServer();
        Activity first = AppHost.launch();
        assertTrue(first instanceof MainActivity);
        // With nothing stored beforehand, the first launch lands straight on MainActivity with
        // "needDownload" set, and advert 11 from the server is in the store after it.
        assertTrue(first.getIntent().getBooleanExtra("needDownload", false));
        assertEquals("11", LbtBeanController.queryAdds().getId());
        File image = new File(Environment.getExternalStorageDirectory(), "pelrino/ad/11.jpg");
        // The image is written in the background, so the test idles until the file exists and
        // asserts the flag that idleUntil returns.
        assertTrue(AppHost.idleUntil(image::exists));

        Activity second = AppHost.launch();
        assertEquals(AdvertActivity.class, second.getClass());
        // Reaching the advert screen counts one showing, so advert 11 goes from 0 to 1 here.
        assertEquals(1, LbtBeanController.queryById("11").getShowTimes());
        ImageView shown = second.findViewById(R.id.advert);
        assertTrue(AppHost.idleUntil(() -> shown.getDrawable() != null));
        // follow moves past the advert screen to whatever it starts next.
        assertTrue(AppHost.follow(second) instanceof MainActivity);
        File log = new File(Environment.getExternalStorageDirectory(), "pelrino/log/log.txt");
        // The log is written asynchronously; a "fromPage" of "ad" marks that MainActivity was
        // reached from the advert.
        assertTrue(AppHost.idleUntil(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains("\"fromPage\":\"ad\"")));
        server.stop();
    }

    @Test
    public void skipOpensMainAndATapOpensTheAdvertisedBook() throws Exception {
        // customType 1 makes customValue a book id ("3"); position 1 is the slot this screen
        // reads.
        LbtBeanController.addOrUpdate(new Gson().fromJson(
                "{id:'7',customPosition:1,customType:1,customValue:'3',duration:'5'}", LbtBean.class));

        AdvertActivity skipped = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        skipped.findViewById(R.id.skip_layout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());

        // A second screen for the same advert is built because the skip already finished the first
        // one.
        AdvertActivity tapped = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        tapped.findViewById(R.id.advert).performClick();
        Intent detail = shadowOf(tapped).getNextStartedActivity();
        assertEquals(NovelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("bookId"));
        // NovelDetailActivity uses this flag to send back to MainActivity, as
        // NovelDetailActivityTest checks.
        assertTrue(detail.getBooleanExtra("isFromAdvert", false));
        // Each AdvertActivity creation counts a showing: one for the skipped screen plus one for
        // the tapped screen gives 2.
        assertEquals(2, LbtBeanController.queryById("7").getShowTimes());
    }

    @Test
    public void aWebAdTapStopsTheCountdownAndComingBackOpensMain() throws Exception {
        // customType 20 makes customValue a page address, opened in WebViewActivity; duration '1'
        // keeps the wait short.
        LbtBeanController.addOrUpdate(new Gson().fromJson(
                "{id:'8',customPosition:1,customType:20,customValue:'http://example.org/ad',duration:'1'}", LbtBean.class));
        ActivityController<AdvertActivity> controller = Robolectric.buildActivity(AdvertActivity.class).setup();
        AdvertActivity advert = controller.get();
        advert.findViewById(R.id.advert).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop();
        // Sleeping 1.5 s, past the duration, and then draining the main looper gives any pending
        // countdown a chance to fire; nothing new may have started while the page was in front.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(advert).peekNextStartedActivity());

        // Coming back through restart and resume is what sends the screen on to MainActivity and
        // finishes it.
        controller.restart().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(advert.isFinishing());
    }

    @Test
    public void withNoCachedAdvertTheScreenOpensMain() {
        // With an empty store, setup alone forwards to MainActivity and finishes, with no click
        // needed.
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(advert.isFinishing());
    }

    @Test
    public void backDuringTheCountdownStopsIt() throws Exception {
        LbtBeanController.addOrUpdate(new Gson().fromJson(
                "{id:'9',customPosition:1,customType:1,customValue:'3',duration:'1'}", LbtBean.class));
        ActivityController<AdvertActivity> controller = Robolectric.buildActivity(AdvertActivity.class).setup();
        controller.get().onBackPressed();
        // After back the activity is driven to destroy; once the duration has passed and the
        // looper has drained, no start may have been queued.
        controller.pause().stop().destroy();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }
}
