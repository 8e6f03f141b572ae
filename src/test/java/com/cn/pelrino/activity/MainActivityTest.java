/*
 * Tests MainActivity's update prompt, its toolbar buttons and two advert helpers. Against the
 * local server offering version 1.1, the first MainActivity starts AutoUpdateDialog and stores
 * "lastUpdateTime" through PrefsUtils. A second one built at once starts nothing, and after the
 * stored time is moved back eight days the prompt appears again. The last test calls
 * DownloadAdTask.doInBackground and saveBitmap directly, without the task's threading.
 */
package com.cn.pelrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cn.pelrino.R;
import com.cn.pelrino.bean.AutoUpdateBean;
import com.cn.pelrino.display.PrefsUtils;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void anOptionalUpdateIsOfferedOnceAWeek() throws Exception {
        ApiServer server = AppHost.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(AutoUpdateDialog.class.getName(), prompt.getComponent().getClassName());
        assertEquals("1.1", ((AutoUpdateBean) prompt.getSerializableExtra("autoUpdateBean")).getVersionName());
        // A positive stored time shows that the prompt's showing was recorded, and the later
        // checks are measured from it.
        long shownAt = (Long) PrefsUtils.getPreference(main, "lastUpdateTime", 0L);
        assertTrue(shownAt > 0);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        long answered = System.currentTimeMillis() + 1500;
        // Idles 1.5 s of wall-clock time so a prompt, had one been due, would have been queued
        // before the check that none was.
        AppHost.idleUntil(() -> System.currentTimeMillis() > answered);
        assertNull(shadowOf(again).getNextStartedActivity());

        // 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms, so the stored time now lies eight days before
        // the first prompt, which the test expects to be past the interval.
        PrefsUtils.putPreference(main, "lastUpdateTime", shownAt - 8L * 24 * 60 * 60 * 1000);
        MainActivity weekLater = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idleUntil(() -> shadowOf(weekLater).peekNextStartedActivity() != null);
        assertEquals(AutoUpdateDialog.class.getName(), shadowOf(weekLater).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }

    @Test
    public void settingsAndSearchButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Whatever setup queued is dropped first, so each click's intent is the next one read.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.image_home_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.image_home_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBadAdAddressGivesNoImageAndAMissingAppFolderIsMadeForTheImage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An address that cannot be parsed gives a null bitmap rather than an exception.
        assertNull(main.new DownloadAdTask().doInBackground("not an address"));

        // Storage granted only after the app started, so its folder was never made.
        File app = new File(Environment.getExternalStorageDirectory(), "pelrino");
        try (Stream<Path> files = Files.walk(app.toPath())) {
            // Paths are sorted in reverse so children come before their folders; File.delete fails
            // on a folder that still has contents.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        // saveBitmap must create the missing "pelrino/ad" folders itself before it writes the
        // file.
        main.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "11.jpg");
        assertTrue(new File(app, "ad/11.jpg").length() > 0);
    }
}
