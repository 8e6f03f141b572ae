/*
 * Shows the books on the user's shelf from the local database and lets the user select and remove
 * them. loadBooks refills the books list from BookController.queryBookshelf when the view is
 * built, on every resume and on pull-to-refresh. BookshelfAdapter is given that same list. Tapping
 * the top bar toggles an edit mode in which the adapter's selectMode flag and selectedBooks map
 * drive selection. The select-all and delete buttons act on that map, and leaving edit mode
 * empties it.
 */
package com.cn.pelrino.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.adapter.BookshelfAdapter;
import com.cn.pelrino.activity.MainActivity;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.Chapter;
import com.cn.pelrino.db.BookController;
import com.cn.pelrino.db.ChapterController;

import java.util.ArrayList;
import java.util.Collection;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class BookshelfFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private BookshelfAdapter adapter;
    /**
     * Passed to BookshelfAdapter in initViews, so loadBooks and delete change it in place and then
     * only notify the adapter.
     */
    private ArrayList<Object> books = new ArrayList<>();
    public static boolean editable = true;
    private SwipeRefreshLayout refreshLayout;
    private TextView selectAllButton, deleteButton;
    private LinearLayout editLayout, editStatusLayout;
    private RelativeLayout topLayout;
    private ImageView editStatusIcon;
    private TextView editStatusText;
    private RelativeLayout noBookLayout;
    private TextView findBookButton;

    public boolean isEditing() {
        return editing;
    }

    /**
     * Kept in step by enterEditMode, exitEditMode and resetEditMode; isEditing exposes it to
     * callers outside the fragment.
     */
    private boolean editing = false;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            loadBooks();
        }

    };

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment BookshelfFragment.
     */
    public static BookshelfFragment newInstance() {
        BookshelfFragment fragment = new BookshelfFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookshelf;
    }

    @Override
    public void initViews(View contentView) {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.materialRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        topLayout = (RelativeLayout) contentView.findViewById(R.id.top_layout);
        noBookLayout = (RelativeLayout) contentView.findViewById(R.id.no_book_layout);
        editLayout = (LinearLayout) contentView.findViewById(R.id.edit_layout);
        editStatusLayout = (LinearLayout) contentView.findViewById(R.id.edit_status_layout);
        editStatusIcon = (ImageView) contentView.findViewById(R.id.edit_status);
        deleteButton = (TextView) contentView.findViewById(R.id.text_bookshelf_delete);
        selectAllButton = (TextView) contentView.findViewById(R.id.select_all);
        editStatusText = (TextView) contentView.findViewById(R.id.tv_edit_status);
        findBookButton = (TextView) contentView.findViewById(R.id.find_book);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.xRecyclerView_bookshelf);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is wrapped in ScaleInAnimationAdapter for item animation, but notifications
        // go to the inner adapter, which is the one holding selectMode and selectedBooks.
        adapter = new BookshelfAdapter(getActivity(), books);

        recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        refreshLayout.setOnRefreshListener(refreshListener);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        findBookButton.setOnClickListener(this);
        // The first load happens here; onResume loads again, so the shelf also reflects rows
        // changed while another screen was in front.
        loadBooks();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBooks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_layout:
                // Edit mode is toggled by whether the bottom edit bar is on screen, not by the
                // editing flag.
                if (editLayout.isShown()) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
                break;
            case R.id.select_all:
                // The button label holds the state: while it reads 全选, a tap selects every book;
                // otherwise a tap clears the selection and restores that label.
                if (selectAllButton.getText().equals("全选")) {
                    selectAllButton.setText("取消全选");
                    adapter.selectedBooks.clear();
                    for (Object b : books) {
                        // Keyed by book id, so a book already present is overwritten rather than
                        // added twice.
                        adapter.selectedBooks.put(((Book) b).getId(), b);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    selectAllButton.setText("全选");
                    adapter.selectedBooks.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.text_bookshelf_delete:
                // With nothing selected, only a toast is shown and no rows change.
                if (adapter.selectedBooks != null && adapter.selectedBooks.size() > 0) {
                    for (String id : adapter.selectedBooks.keySet()) {
                        Book book = (Book) adapter.selectedBooks.get(id);
                        // The book row is kept and updated rather than deleted: it is taken off
                        // the shelf, and its reading position, character count and read time are
                        // reset to zero.
                        book.isInBookshelf = 0;
                        book.setReadChapter("0");
                        book.setChars(0);
                        book.setReadTime(0L);
                        Collection<Chapter> chapters = book.getChapterList();
                        if (chapters != null && chapters.size() > 0) {
                            for (Chapter chapter : chapters) {
                                // Each chapter is marked not downloaded and saved one by one
                                // before the book itself is saved.
                                chapter.setIsDownloaded(0);
                                ChapterController.addOrUpdate(chapter);
                            }
                        }
                        BookController.addOrUpdate(book);
                        // Removes the same object that select-all or the adapter stored from this
                        // list, so the list shrinks to match what was removed.
                        books.remove(book);
                    }
                    adapter.selectedBooks.clear();
                    adapter.notifyDataSetChanged();
                    // When the last book goes, the empty-shelf layout replaces the list.
                    if (books.size() < 1) {
                        noBookLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast("您还没有选择删除的图书哦！");
                }
                break;
            case R.id.find_book:
                ((MainActivity) getActivity()).selectTab(2);
                break;
            default:
                break;
        }
    }

    public void enterEditMode() {
        editing = true;
        adapter.selectMode = true;
        editStatusIcon.setVisibility(View.INVISIBLE);
        editStatusIcon.setImageResource(R.mipmap.bookshelf_delete);
        editStatusText.setTextColor(getResources().getColor(R.color.app_main_color));
        editStatusText.setText(getString(R.string.text_cancel));
        adapter.notifyDataSetChanged();
        // The edit bar slides in from the bottom; exitEditMode plays the reverse animation and
        // then hides it with GONE.
        Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bookshelf_from_bottom);
        editLayout.startAnimation(inAnimation);
        editLayout.setVisibility(View.VISIBLE);
    }

    public void exitEditMode() {
        editing = false;
        adapter.selectMode = false;
        editStatusIcon.setVisibility(View.VISIBLE);
        editStatusIcon.setImageResource(R.mipmap.bookshelf_edit);
        editStatusText.setTextColor(getResources().getColor(R.color.text_color_medium));
        editStatusText.setText(getString(R.string.text_edit));
        // Leaving edit mode drops any selection, so re-entering starts with nothing selected.
        adapter.selectedBooks.clear();
        adapter.notifyDataSetChanged();
        Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bookshelf_to_bottom);
        editLayout.startAnimation(outAnimation);
        editLayout.setVisibility(View.GONE);
        // Resets the select-all label so the next tap selects everything again.
        selectAllButton.setText("全选");
    }

    /**
     * Same end state as exitEditMode but without animation. Each view is null-checked, so it can
     * be called before initViews has run or after the view is gone.
     */
    public void resetEditMode() {
        editing = false;
        if (adapter != null) {
            adapter.selectMode = false;
            adapter.selectedBooks.clear();
            adapter.notifyDataSetChanged();
        }
        if (editStatusIcon != null) {
            editStatusIcon.setVisibility(View.VISIBLE);
            editStatusIcon.setImageResource(R.mipmap.bookshelf_edit);
        }
        if (editStatusText != null) {
            editStatusText.setTextColor(getResources().getColor(R.color.text_color_medium));
            editStatusText.setText(getString(R.string.text_edit));
        }
        if (editLayout != null) {
            editLayout.setVisibility(View.GONE);
        }
        if (selectAllButton != null) {
            selectAllButton.setText("全选");
        }
    }

    private void loadBooks() {
        // Synchronous database read on the calling thread. A null or empty result shows the
        // empty-shelf layout.
        ArrayList<Book> bookshelf = BookController.queryBookshelf();
        // Cleared before filling, so repeated loads from onResume and refresh never duplicate
        // entries.
        books.clear();
        if (bookshelf != null && bookshelf.size() > 0) {
            books.addAll(bookshelf);
            noBookLayout.setVisibility(View.GONE);
        } else {
            noBookLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // Stops the pull-to-refresh spinner whether or not the load was triggered by a pull.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
