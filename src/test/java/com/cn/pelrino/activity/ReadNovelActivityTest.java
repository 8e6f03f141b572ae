/*
 * Tests ReadNovelActivity, the paged reader, on book 1 served by the local ApiServer.
 * readFromDetail goes through NovelDetailActivity so the book and its three chapters are stored
 * and the reader intent comes from the detail's read button. start builds the reader with window
 * focus and waits until its pager has more than one page; open returns the activity, and pageText
 * reads the adapter's private "pages" list. The tests cover page turns and saved position, chapter
 * moves from the buttons and the catalogue, saved display settings, downloading chapters, leaving
 * through the shelf prompt, and an unreadable saved chapter.
 */
package com.cn.pelrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cn.pelrino.R;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.db.BookController;
import com.cn.pelrino.db.ChapterController;
import com.cn.pelrino.display.ChapterFileUtils;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadNovelActivityTest {

    /** Opens book 1's detail as a user does, which stores the book and its chapters, and starts the reader from it. */
    static Intent readFromDetail() throws Exception {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class)
                .putExtra("bookId", "1").putExtra("isFromHome", true);
        NovelDetailActivity activity = Robolectric.buildActivity(NovelDetailActivity.class, detail).setup().get();
        // The read button does nothing until the book is stored, as NovelDetailActivityTest shows,
        // so the wait must come before the click.
        AppHost.idleUntil(() -> BookController.queryById("1") != null && BookController.queryById("1").getChapterList().size() == 3);
        activity.findViewById(R.id.tv_novel_read_start).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static ActivityController<ReadNovelActivity> start(Intent intent) throws Exception {
        // Focus is given after setup, and the wait for a second page means the chapter text has
        // loaded and been split into pages.
        ActivityController<ReadNovelActivity> controller = Robolectric.buildActivity(ReadNovelActivity.class, intent).setup().windowFocusChanged(true);
        ViewPager pager = controller.get().findViewById(R.id.read_viewpager);
        AppHost.idleUntil(() -> pager.getAdapter().getCount() > 1);
        return controller;
    }

    static ReadNovelActivity open(Intent intent) throws Exception {
        return start(intent).get();
    }

    static String pageText(ViewPager pager, int index) {
        // "pages" and Page.content are reached by name, so they must match the adapter and the
        // bean.
        List<com.cn.pelrino.bean.Page> pages = ReflectionHelpers.getField(pager.getAdapter(), "pages");
        return pages.get(index).content;
    }

    /**
     * A DOWN and an UP at (10, 10), 50 ms apart, are dispatched straight to the view so the tap
     * goes through the pager's touch handling instead of performClick.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void readsPagesRemembersThePlaceAndMovesBetweenChapters() throws Exception {
        ApiServer server = AppHost.startServer();
        Intent intent = readFromDetail();
        assertEquals("101", intent.getStringExtra("chapterId"));
        ReadNovelActivity reader = open(intent);
        ViewPager pager = reader.findViewById(R.id.read_viewpager);
        assertEquals("青云石塔", ((TextView) reader.findViewById(R.id.text_title)).getText().toString());
        assertTrue(pageText(pager, 0).startsWith("　　清晨的雾气"));

        // Turning to page 1 saves the position: the chapter stays "101" and chars equals page 0's
        // length. If page 0 holds N characters, getChars() is N, the count before the current
        // page.
        pager.setCurrentItem(1);
        Book saved = BookController.queryById("1");
        assertEquals("101", saved.getReadChapter());
        assertEquals(pageText(pager, 0).length(), saved.getChars());
        SeekBar progress = reader.findViewById(R.id.reader_seekbar);
        assertEquals(1, progress.getProgress());
        // The seek bar tracks the page index: progress 1 here, with a maximum of the page count
        // minus one.
        assertEquals(pager.getAdapter().getCount() - 1, progress.getMax());

        // The first tap shows the top bar and the second hides it again.
        tap(pager);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.top_layout).getVisibility());
        tap(pager);
        assertEquals(View.GONE, reader.findViewById(R.id.top_layout).getVisibility());

        // On the first chapter, previous only shows a toast; next then loads "102" and saves it as
        // the read chapter.
        reader.findViewById(R.id.previous).performClick();
        assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.next).performClick();
        AppHost.idleUntil(() -> "102".equals(BookController.queryById("1").getReadChapter()));
        assertTrue(pageText(pager, 0).startsWith("　　上山的路"));
        reader.findViewById(R.id.catalugue_layout).performClick();
        RecyclerView catalogue = reader.findViewById(R.id.catalugue_recyclerview);
        // The catalogue fills after it opens, so the test waits for its three rows before tapping.
        AppHost.idleUntil(() -> catalogue.getChildCount() == 3);
        catalogue.getChildAt(2).performClick();
        AppHost.idleUntil(() -> "103".equals(BookController.queryById("1").getReadChapter()));
        assertTrue(pageText(pager, 0).startsWith("　　石塔比远处"));
        catalogue.getChildAt(1).performClick();
        AppHost.idleUntil(() -> "102".equals(BookController.queryById("1").getReadChapter()));
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        // After turning to the last page of "102", the saved character offset is kept so the
        // reopen can be compared with it.
        int place = BookController.queryById("1").getChars();

        Intent again = new Intent(intent).putExtra("chapterId", BookController.queryById("1").getReadChapter());
        ReadNovelActivity reopened = open(again);
        ViewPager reopenedPager = reopened.findViewById(R.id.read_viewpager);
        // Reopening from the saved chapter restores the last page from the stored offset without
        // changing that offset.
        assertEquals(last, reopenedPager.getCurrentItem());
        assertEquals(place, BookController.queryById("1").getChars());
        server.stop();
    }

    @Test
    public void themeAnimationSizeAndBrightnessAreSavedAndRestored() throws Exception {
        ApiServer server = AppHost.startServer();
        Intent intent = readFromDetail();
        ActivityController<ReadNovelActivity> controller = start(intent);
        ReadNovelActivity reader = controller.get();
        reader.findViewById(R.id.cb_green).performClick();
        reader.findViewById(R.id.cb_animation_stack).performClick();
        reader.findViewById(R.id.btn_text_font_add).performClick();
        reader.findViewById(R.id.btn_text_font_add).performClick();
        // The listener is called directly with user-changed set to true, the same path a seek-bar
        // drag takes.
        reader.brightnessListener.onProgressChanged(null, 120, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Brightness is the progress over 255: 120 / 255 ≈ 0.471.
        assertEquals(120 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        ViewPager pager = reader.findViewById(R.id.read_viewpager);
        TextView page = pager.getChildAt(0).findViewById(R.id.tv_reader);
        // Dividing the pixel size by scaledDensity gives sp; after two increments it is 20.
        assertEquals(20f, page.getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // Pause is the last step before the reopen, so the settings must be saved by then.
        controller.pause();

        ReadNovelActivity reopened = open(intent);
        assertTrue(((CheckBox) reopened.findViewById(R.id.cb_green)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.cb_animation_stack)).isChecked());
        assertEquals(120, ((SeekBar) reopened.findViewById(R.id.daylight_seekbar)).getProgress());
        TextView reopenedPage = ((ViewPager) reopened.findViewById(R.id.read_viewpager)).getChildAt(0).findViewById(R.id.tv_reader);
        // The density comes from the first reader; both readers run in the same configuration.
        assertEquals(20f, reopenedPage.getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        // Choosing night unchecks green on the next open, so only one theme is kept.
        reopened.findViewById(R.id.cb_night).performClick();
        ReadNovelActivity night = open(intent);
        assertTrue(((CheckBox) night.findViewById(R.id.cb_night)).isChecked());
        assertFalse(((CheckBox) night.findViewById(R.id.cb_green)).isChecked());
        server.stop();
    }

    @Test
    public void downloadWalksFromTheCurrentChapterToTheLast() throws Exception {
        ApiServer server = AppHost.startServer();
        // Starting from "102" means the download covers 102 and 103 but not 101.
        Intent intent = new Intent(readFromDetail()).putExtra("chapterId", "102");
        ReadNovelActivity reader = open(intent);
        reader.findViewById(R.id.download_layout).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The download ends with the completion toast, so the test waits for it before checking
        // files and flags.
        AppHost.idleUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));

        for (String chapter : new String[]{"102", "103"}) {
            assertTrue(ChapterFileUtils.getChapterFile("1", chapter).exists());
            assertEquals(1, ChapterController.queryById(chapter).getIsDownloaded());
        }
        assertFalse(ChapterFileUtils.getChapterFile("1", "101").exists());
        assertEquals(0, ChapterController.queryById("101").getIsDownloaded());
        // Downloading also puts the book on the shelf and leaves the catalogue at three rows.
        assertEquals(1, BookController.queryById("1").getIsInBookshelf());
        RecyclerView catalogue = reader.findViewById(R.id.catalugue_recyclerview);
        assertEquals(3, catalogue.getAdapter().getItemCount());
        server.stop();

        ((ViewPager) reader.findViewById(R.id.read_viewpager)).setCurrentItem(1);
        int place = BookController.queryById("1").getChars();
        reader.findViewById(R.id.download_layout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("102", BookController.queryById("1").getReadChapter());
        // A second download with the server stopped leaves the saved chapter and offset from page
        // 1 unchanged.
        assertEquals(place, BookController.queryById("1").getChars());

        ReadNovelActivity offline = open(new Intent(intent).putExtra("chapterId", "103"));
        ViewPager pager = offline.findViewById(R.id.read_viewpager);
        // With no server, chapter 103 is read from its downloaded file.
        assertTrue(pageText(pager, 0).startsWith("　　石塔比远处"));
    }

    @Test
    public void backOffersTheShelfAndNoNetworkOnlyToasts() throws Exception {
        ApiServer server = AppHost.startServer();
        Intent intent = readFromDetail();
        ReadNovelActivity reader = open(intent);
        // With no active network, download shows only the network toast.
        shadowOf(reader.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        reader.findViewById(R.id.download_layout).performClick();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

        // Back asks about the shelf; the positive button keeps the book on it (1) and finishes the
        // reader.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, BookController.queryById("1").getIsInBookshelf());
        assertTrue(reader.isFinishing());
        server.stop();
    }

    @Test
    public void aSavedChapterThatCannotBeReadClearsThePages() throws Exception {
        ApiServer server = AppHost.startServer();
        ReadNovelActivity reader = open(readFromDetail());
        File broken = ChapterFileUtils.getChapterFile("1", "102");
        broken.getParentFile().mkdirs();
        // Bytes that are not a chapter are written where chapter 102's file is looked for, so
        // moving to the next chapter reads them.
        Files.write(broken.toPath(), "not a chapter".getBytes(StandardCharsets.UTF_8));
        reader.findViewById(R.id.next).performClick();
        ViewPager pager = reader.findViewById(R.id.read_viewpager);
        // A chapter that cannot be read leaves the pager with zero pages.
        assertTrue(AppHost.idleUntil(() -> pager.getAdapter().getCount() == 0));
        server.stop();
    }
}
