/*
 * Checks the bookshelf tab of MainActivity against books and chapters saved straight to the
 * database. The shelf lists only books flagged as on the shelf, newest read time first, with read
 * progress. A tap opens the reader, and edit mode toggles select-all, selects and deletes. An
 * empty shelf links to another tab, and a refresh after the last book left the shelf empties the
 * list.
 */
package com.cn.pelrino.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.activity.MainActivity;
import com.cn.pelrino.activity.ReadNovelActivity;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.Chapter;
import com.cn.pelrino.db.BookController;
import com.cn.pelrino.db.ChapterController;
import com.cn.pelrino.host.AppHost;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {

    /**
     * Books and chapters are built with Gson so that only the fields the test needs are set; read
     * time and shelf flag go through setters, and each chapter id is saved as downloaded and tied
     * to the book.
     */
    private static Book shelve(String id, String name, long readTime, int onShelf, String... chapterIds) {
        Book book = new Gson().fromJson("{id:'" + id + "',name:'" + name + "',author:'甲',introduction:' 简介 '}", Book.class);
        book.setReadTime(readTime);
        book.setIsInBookshelf(onShelf);
        BookController.addOrUpdate(book);
        for (String chapterId : chapterIds) {
            Chapter chapter = new Gson().fromJson("{id:'" + chapterId + "',isDownloaded:1}", Chapter.class);
            chapter.setBook(book);
            ChapterController.addOrUpdate(chapter);
        }
        return book;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void shelfListsNewestReadFirstAndEditModeSelectsAndDeletes() throws Exception {
        // Book 3 has the newest read time but is off the shelf, so the list holds two rows, read
        // time 200 before 100.
        Book older = shelve("1", "旧书", 100L, 1, "11", "12");
        // With chapters 11 and 12 saved and the read chapter set to 12, the row shows 50% read.
        older.setReadChapter("12");
        BookController.addOrUpdate(older);
        shelve("2", "新书", 200L, 1);
        shelve("3", "不在书架", 300L, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(1);
        RecyclerView shelf = main.findViewById(R.id.xRecyclerView_bookshelf);
        AppHost.idleUntil(() -> shelf.getChildCount() == 2);
        assertEquals("新书", text(shelf.getChildAt(0), R.id.text_name));
        assertEquals("旧书", text(shelf.getChildAt(1), R.id.text_name));
        assertEquals("连载中 / 已读 50%", text(shelf.getChildAt(1), R.id.text_novel_status));

        // Intents started during start-up are dropped so that the next read is the one from the
        // tap.
        shadowOf(main).clearNextStartedActivities();
        shelf.getChildAt(0).findViewById(R.id.root_layout).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadNovelActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("2", read.getStringExtra("bookId"));

        // Tapping the top bar enters edit mode, where a row tap selects the book instead of
        // opening it.
        main.findViewById(R.id.top_layout).performClick();
        View editLayout = main.findViewById(R.id.edit_layout);
        assertEquals(View.VISIBLE, editLayout.getVisibility());
        TextView selectAll = main.findViewById(R.id.select_all);
        selectAll.performClick();
        assertEquals("取消全选", selectAll.getText().toString());
        selectAll.performClick();
        assertEquals("全选", selectAll.getText().toString());
        // With select-all undone, this selects only the older book for deletion.
        shelf.getChildAt(1).findViewById(R.id.root_layout).performClick();
        main.findViewById(R.id.text_bookshelf_delete).performClick();
        AppHost.idleUntil(() -> shelf.getChildCount() == 1);
        assertEquals("新书", text(shelf.getChildAt(0), R.id.text_name));
        // Deleting keeps the book in the database: it is flagged off the shelf, its read chapter
        // is reset to "0" and its chapters are marked not downloaded.
        Book deleted = BookController.queryById("1");
        assertEquals(0, deleted.getIsInBookshelf());
        assertEquals("0", deleted.getReadChapter());
        assertEquals(0, ChapterController.queryById("12").getIsDownloaded());

        // Back while editing hides the edit bar again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, editLayout.getVisibility());
    }

    @Test
    public void anEmptyShelfOffersTheBookstore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_book_layout).getVisibility());
        main.findViewById(R.id.find_book).performClick();
        // Page 2 is the page that selectTab(2) opens in BookstoreFragmentTest.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager_main)).getCurrentItem());
    }

    @Test
    public void aRefreshAfterTheLastBookLeftTheShelfEmptiesTheListAndStopsTheSpinner() throws Exception {
        Book book = shelve("1", "旧书", 100L, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(1);
        RecyclerView shelf = main.findViewById(R.id.xRecyclerView_bookshelf);
        AppHost.idleUntil(() -> shelf.getChildCount() == 1);

        // The book leaves the shelf only in the database, so the list still shows it until the
        // refresh runs.
        book.setIsInBookshelf(0);
        BookController.addOrUpdate(book);
        BookshelfFragment fragment = (BookshelfFragment) main.bookshelfFragment;
        SwipeRefreshLayout refresh = fragment.getView().findViewById(R.id.materialRefreshLayout);
        // The spinner is switched on first so that the false at the end proves the refresh turned
        // it off.
        refresh.setRefreshing(true);
        // The listener is called directly, as a pull on the refresh layout would call it.
        fragment.refreshListener.onRefresh();
        AppHost.idleUntil(() -> shelf.getChildCount() == 0);
        assertEquals(0, shelf.getChildCount());
        assertFalse(refresh.isRefreshing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_book_layout).getVisibility());
    }
}
