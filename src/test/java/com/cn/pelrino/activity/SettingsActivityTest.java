/*
 * Checks the settings screen under Robolectric. It covers the cache-size and version rows,
 * clearing the cache, the update check against the ApiServer, and the rows that open the feedback,
 * agreement and about pages. Expected sizes come from the same Formatter the screen's text is
 * compared with, so the test does not hard-code a size format.
 */
package com.cn.pelrino.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.cn.pelrino.R;
import com.cn.pelrino.Taps;
import com.cn.pelrino.display.StoragePaths;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Reads a TextView's text as a String so that idleUntil conditions and asserts can compare it
     * with equals.
     */
    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionAndCacheSizeAndClearsTheCache() throws Exception {
        // The file is written before the activity is built, so the size the screen works out at
        // start-up includes these 2048 bytes.
        Files.write(new File(StoragePaths.getTmpDirPath(), "cover").toPath(), new byte[2048]);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String full = Formatter.formatFileSize(activity, 2048);
        AppHost.idleUntil(() -> text(activity, R.id.text_cache_size).equals(full));
        assertEquals(full, text(activity, R.id.text_cache_size));
        assertEquals("1.0", text(activity, R.id.text_version_name));

        activity.findViewById(R.id.rlayout_clear_cache).performClick();
        String empty = Formatter.formatFileSize(activity, 0);
        AppHost.idleUntil(() -> text(activity, R.id.text_cache_size).equals(empty));
        assertEquals(empty, text(activity, R.id.text_cache_size));
        // The directory lists no names afterwards, so clearing removed the "cover" file and not
        // only the shown size.
        assertEquals(0, new File(StoragePaths.getTmpDirPath()).list().length);
    }

    @Test
    public void updateCheckOpensTheDialogOrShowsTheServersMessage() throws Exception {
        ApiServer server = AppHost.startServer();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rlayout_check_update).performClick();
        // peek leaves the intent queued for getNextStartedActivity on the next line, which takes
        // it off the queue.
        AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AutoUpdateDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Raising the installed versionCode to 2 makes the same server answer count as not newer,
        // so the second check shows a toast instead of starting the dialog.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        activity.findViewById(R.id.rlayout_check_update).performClick();
        AppHost.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    @Test
    public void rowsOpenFeedbackAgreementAndAbout() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each tap is followed by one getNextStartedActivity that takes its intent off the queue,
        // so every assert sees only the intent from the tap just made.
        Taps.tapRipple((RippleView) activity.findViewById(R.id.rlayout_help_feedback));
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Taps.tapRipple((RippleView) activity.findViewById(R.id.rlayout_user_agreement));
        assertEquals("用户协议", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        Taps.tapRipple((RippleView) activity.findViewById(R.id.rlayout_about_us));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
    }
}
