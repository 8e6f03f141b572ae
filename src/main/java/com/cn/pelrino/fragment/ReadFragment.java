/*
 * Drives the reading screen's paging: it fetches a chapter, waits until a hidden measuring view
 * can lay the text out, cuts it into page strings and feeds them to a pager. The callbacks share
 * the current chapter, the page list the adapter also holds, and openOffset, which carries the
 * place to reopen across a split. Chapter loads and text-size changes both go through showText, so
 * the place is kept. The host activity must be a ReadNovelActivity, and without a book set no
 * progress is saved.
 */
package com.cn.pelrino.fragment;

import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cn.pelrino.R;
import com.cn.pelrino.activity.ReadNovelActivity;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.Chapter;
import com.cn.pelrino.bean.Page;
import com.cn.pelrino.callback.ActionCallback;
import com.cn.pelrino.callback.ChapterCallback;
import com.cn.pelrino.display.ReadProgressSaver;
import com.cn.pelrino.display.ReadSettingsUtils;
import com.cn.pelrino.reader.ChapterLoader;
import com.cn.pelrino.reader.PagesCallback;
import com.cn.pelrino.reader.ReadPagerAdapter;
import com.cn.pelrino.reader.ReadPagerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's page area. A chapter is loaded through ChapterLoader, split into screen pages by
 * the hidden ReadPagerView and shown by ReadPagerAdapter in a ViewPager. Each page shown saves the
 * reading position (chapter and character offset) on the book and moves the activity's progress
 * bar; each chapter loaded is posted on the EventBus. Opens at the intent's "chapterId".
 */
public class ReadFragment extends BaseFragment {

    private ViewPager viewPager;
    private ReadPagerView pagerView;
    private ReadPagerAdapter adapter;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled, never replaced,
     * and every change is followed by notifyDataSetChanged.
     */
    private List<Page> pages = new ArrayList<>();
    private Book book;
    private Chapter chapter;
    private ActionCallback actionCallback;
    /**
     * Character offset in the chapter that the next split opens at.
     */
    private int openOffset;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_read;
    }

    @Override
    public void initViews(View v) {
        pagerView = (ReadPagerView) v.findViewById(R.id.read_pager_view);
        viewPager = (ViewPager) v.findViewById(R.id.read_viewpager);
        // Set before the first split so the pages are measured at the saved size.
        pagerView.setTextSize(ReadSettingsUtils.getTextSize(getActivity()));
        adapter = new ReadPagerAdapter(getActivity(), pages);
        viewPager.setAdapter(adapter);
        // Each page the user lands on saves the place and moves the progress bar.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        // A tap, told apart from a swipe, shows or hides the activity's bars.
        final GestureDetector tapDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (actionCallback != null) {
                    actionCallback.onComplete();
                }
                return true;
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                tapDetector.onTouchEvent(event);
                // Returning false leaves the event to the pager, so swipes still turn pages; the
                // detector only watches.
                return false;
            }
        });
        // fromStart is false here, so the book's saved place is used when it lies in this chapter.
        loadChapter(getActivity().getIntent().getStringExtra("chapterId"), false);
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * fromStart opens the chapter at its first page; otherwise it opens where the book's saved
     * progress is, when that is in this chapter. A failed load clears the pages.
     */
    public void loadChapter(String chapterId, final boolean fromStart) {
        // The book id is read from the intent on every call; the chapter id comes from the caller.
        String bookId = getActivity().getIntent().getStringExtra("bookId");
        ChapterLoader.loadChapter(bookId, chapterId, new ChapterCallback() {
            @Override
            public void onChapterChanged(Chapter loaded) {
                chapter = loaded;
                // If the book was last read in chapter c5 at 300 characters, loading c5 opens at
                // offset 300 and loading c6 at 0.
                boolean saved = !fromStart && book != null && loaded.getId().equals(book.getReadChapter());
                openOffset = saved ? book.getChars() : 0;
                // Posted before splitting, so listeners hear of the chapter before its pages
                // exist.
                EventBus.getDefault().post(loaded);
                showText(loaded.getContent());
            }

            @Override
            public void clear() {
                pages.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Splits once the measuring view has its size; a view already laid out has the new text's
     * layout at once.
     */
    private void showText(String text) {
        pagerView.setText(text);
        // A layout and a height mean the view is measured and the text can be split at once.
        if (pagerView.getLayout() != null && pagerView.getHeight() > 0) {
            splitPages();
        } else {
            pagerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so later layout passes do not split again.
                    pagerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    splitPages();
                }
            });
        }
    }

    private void splitPages() {
        pagerView.splitPages(new PagesCallback() {
            @Override
            public void onPagesReady(List<String> texts) {
                pages.clear();
                int start = 0;
                int openPage = 0;
                for (int i = 0; i < texts.size(); i++) {
                    Page page = new Page();
                    page.pageIndex = i + 1;
                    page.pageSize = texts.size();
                    page.content = texts.get(i);
                    page.chapterId = chapter.getId();
                    page.chapterTitle = chapter.getName();
                    pages.add(page);
                    // openPage ends as the last page starting at or before openOffset: for lengths
                    // 100, 120 and 80 and offset 150, pages start at 0, 100 and 220, so page 1
                    // holds it.
                    if (start <= openOffset) {
                        openPage = i;
                    }
                    start += page.content.length();
                }
                adapter.notifyDataSetChanged();
                // false jumps without the swipe animation.
                viewPager.setCurrentItem(openPage, false);
                // Also for a page that was already current, which fires no page change.
                onPageShown(openPage);
            }
        });
    }

    private int getPageOffset(int position) {
        int offset = 0;
        // Sums the earlier pages' lengths, so lengths 100 and 120 give 220 for position 2; this
        // matches a place in the chapter only while the pages, joined, give back the chapter text.
        for (int i = 0; i < position; i++) {
            offset += pages.get(i).content.length();
        }
        return offset;
    }

    private void onPageShown(int position) {
        if (book != null) {
            // Saves the chapter and the offset of the page's first character.
            ReadProgressSaver.saveReadProgress(getActivity(), book, chapter, getPageOffset(position));
        }
        ((ReadNovelActivity) getActivity()).setProgress(pages.size() - 1, position);
    }

    /**
     * Moves to the page at progress out of max, as the activity's progress bar gives it.
     */
    public void jumpToProgress(int max, int progress) {
        if (max > 0) {
            // Scales the bar onto page indices, multiplying before dividing: max 100, progress 50
            // and 11 pages give page 50 * 10 / 100 = 5.
            viewPager.setCurrentItem(progress * (pages.size() - 1) / max);
        }
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }

    /**
     * The pages are built again, so none keeps what the last transformer did to it.
     */
    public void clearPageTransformer() {
        // null removes the transformer; the pager then lays pages out without one.
        viewPager.setPageTransformer(false, null);
        adapter.notifyDataSetChanged();
    }

    public void setBackgroundRes(int backgroundRes) {
        adapter.setBackgroundRes(backgroundRes);
    }

    public void refreshReadView() {
        // Tells the pager the adapter's data changed; the chapter is not split again.
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits the chapter again at the new size, staying on the page that holds the current place.
     */
    public void setTextSize(int textSize) {
        pagerView.setTextSize(textSize);
        // The measuring view and the adapter get the same size, so the split pages fit what each
        // page shows.
        adapter.setTextSize(textSize);
        if (chapter != null) {
            // The current page's first character becomes the place to reopen: with page lengths
            // 100 and 120 and page 2 current, openOffset is 220, and the new split opens on the
            // page holding character 220.
            openOffset = getPageOffset(viewPager.getCurrentItem());
            showText(chapter.getContent());
        }
    }
}
