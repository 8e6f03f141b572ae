/*
 * Tests NovelDetailActivity, which takes "bookId" (with "isFromHome" and optionally
 * "isFromAdvert"), fills its header and catalogue from the local ApiServer, and stores the book
 * and chapters through BookController and ChapterController. The cases cover several situations. A
 * stored book keeps its reading progress while server data merges in, and its shelf button
 * toggles. Back after an advert opens MainActivity, and a book first seen on the server keeps its
 * chapters off the shelf. With no server and no stored book, read and shelf do nothing, and stored
 * chapters still open when the server sends no book.
 */
package com.cn.pelrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.config.ApiConfig;
import com.cn.pelrino.db.BookController;
import com.cn.pelrino.db.ChapterController;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NovelDetailActivityTest {

    /**
     * Reads a TextView by id as a plain string.
     */
    private static String text(NovelDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void serverBookKeepsLocalProgressAndTheShelfButtonToggles() throws Exception {
        ApiServer server = AppHost.startServer();
        // Stored before the screen opens, with a name the server will replace, chapter "102" as
        // progress and the shelf flag set.
        Book local = new Book();
        local.setId("1");
        local.setName("旧名");
        local.setReadChapter("102");
        local.setIsInBookshelf(1);
        BookController.addOrUpdate(local);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class)
                .putExtra("bookId", "1").putExtra("isFromHome", true);
        NovelDetailActivity activity = Robolectric.buildActivity(NovelDetailActivity.class, intent).setup().get();
        RecyclerView catalogue = activity.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The header and the catalogue come from separate answers, so the test waits for both the
        // server's name and three catalogue rows.
        AppHost.idleUntil(() -> text(activity, R.id.tv_name).equals("青云石塔") && catalogue.getAdapter().getItemCount() == 3);
        assertEquals("南山客", text(activity, R.id.tv_author));
        // Both labels come from the stored book: the read label from its saved progress, the shelf
        // label from its shelf flag.
        assertEquals("继续阅读", text(activity, R.id.tv_novel_read_start));
        assertEquals("移出书架", text(activity, R.id.tv_novel_bookshelf));
        // Merging the server's book kept the local progress "102" and added its three chapters.
        assertEquals("102", BookController.queryById("1").getReadChapter());
        assertEquals(3, BookController.queryById("1").getChapterList().size());

        activity.findViewById(R.id.tv_novel_bookshelf).performClick();
        assertEquals("加入书架", text(activity, R.id.tv_novel_bookshelf));
        assertEquals(0, BookController.queryById("1").getIsInBookshelf());
        // Removing the book from the shelf also resets its progress to "0".
        assertEquals("0", BookController.queryById("1").getReadChapter());
        activity.findViewById(R.id.tv_novel_bookshelf).performClick();
        // Adding it back sets only the flag, so the progress stays reset.
        assertEquals(1, BookController.queryById("1").getIsInBookshelf());

        activity.findViewById(R.id.tv_novel_read_start).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadNovelActivity.class.getName(), read.getComponent().getClassName());
        // With the progress reset, reading starts at the first chapter, "101", instead of the
        // earlier "102".
        assertEquals("101", read.getStringExtra("chapterId"));
        catalogue.getChildAt(2).performClick();
        // Catalogue rows map in order here: row 0 is 101, so row 2 is "103".
        assertEquals("103", shadowOf(activity).getNextStartedActivity().getStringExtra("chapterId"));
        server.stop();
    }

    @Test
    public void backFromAnAdvertGoesToMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class)
                .putExtra("bookId", "9").putExtra("isFromHome", true).putExtra("isFromAdvert", true);
        NovelDetailActivity activity = Robolectric.buildActivity(NovelDetailActivity.class, intent).setup().get();
        // The key event is sent straight to onKeyDown; "isFromAdvert" makes back open
        // MainActivity, even though book 9 never loaded.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removingANewBookFromTheShelfKeepsItsChapters() throws Exception {
        ApiServer server = AppHost.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class)
                .putExtra("bookId", "2").putExtra("isFromHome", true);
        ActivityController<NovelDetailActivity> controller = Robolectric.buildActivity(NovelDetailActivity.class, intent)
                .create().start().postCreate(null).resume();
        NovelDetailActivity activity = controller.get();
        // The detail's answer comes first; the catalogue asks only once the screen shows.
        AppHost.idleUntil(() -> text(activity, R.id.tv_name).equals("夜河渡口"));
        controller.visible();
        AppHost.idleUntil(() -> BookController.queryById("2") != null && BookController.queryById("2").getChapterList().size() == 3);
        // The server is stopped before the clicks, so the shelf toggles act only on the stored
        // book.
        server.stop();

        activity.findViewById(R.id.tv_novel_bookshelf).performClick();
        // The book starts off the shelf, so the first click adds it (1) and the second removes it
        // (0).
        activity.findViewById(R.id.tv_novel_bookshelf).performClick();
        assertEquals(0, BookController.queryById("2").getIsInBookshelf());
        // Unlike a book that was read, this removal keeps all three chapters, each still linked to
        // book 2.
        assertEquals(3, BookController.queryById("2").getChapterList().size());
        assertEquals("2", ChapterController.queryById("201").getBook().getId());
    }

    @Test
    public void withNoBookYetReadAndShelfDoNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class)
                .putExtra("bookId", "1").putExtra("isFromHome", true);
        NovelDetailActivity activity = Robolectric.buildActivity(NovelDetailActivity.class, intent).setup().get();
        // No server runs here; a second of wall-clock idling lets the failed request settle before
        // the clicks.
        long failed = System.currentTimeMillis() + 1000;
        AppHost.idleUntil(() -> System.currentTimeMillis() > failed);
        activity.findViewById(R.id.tv_novel_read_start).performClick();
        activity.findViewById(R.id.tv_novel_bookshelf).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither button started a screen or created a stored book.
        assertNull(BookController.queryById("1"));
    }

    @Test
    public void aStoredCatalogueRowOpensItsChapterWhenTheServerSendsNoBook() throws Exception {
        ApiServer server = AppHost.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class)
                .putExtra("bookId", "1").putExtra("isFromHome", true);
        // This first screen only serves to store book 1 and its three chapters.
        Robolectric.buildActivity(NovelDetailActivity.class, intent).setup();
        AppHost.idleUntil(() -> BookController.queryById("1") != null && BookController.queryById("1").getChapterList().size() == 3);

        // Points the requests at a file with no results, so the second screen gets no book from
        // the server and must use the stored catalogue.
        ApiConfig.BASE_URL = server.getBaseUrl() + "/files/no-results.json";
        NovelDetailActivity activity = Robolectric.buildActivity(NovelDetailActivity.class, intent).setup().get();
        RecyclerView catalogue = activity.findViewById(R.id.id_stickynavlayout_innerscrollview);
        long answered = System.currentTimeMillis() + 1000;
        AppHost.idleUntil(() -> System.currentTimeMillis() > answered);
        catalogue.getChildAt(1).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", read.getStringExtra("bookId"));
        // The row at index 1 opens chapter "102" of book "1", with the book id taken from the
        // intent.
        assertEquals("102", read.getStringExtra("chapterId"));
        server.stop();
    }
}
