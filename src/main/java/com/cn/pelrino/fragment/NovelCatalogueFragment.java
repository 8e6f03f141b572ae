/*
 * Shows a book's chapter list in a RecyclerView and opens the reader for a tapped chapter.
 * onCreateView reads the book id from the hosting activity's intent, wires the adapter to the
 * chapters list and starts a server request, and onResume refills that list from the local
 * database. A server answer replaces the list and copies each chapter's stored read state and the
 * stored book's reading progress onto the fresh objects. It then saves both back to the database.
 * The book field is written by setBook, by the database load and by the server answer, so it holds
 * whichever of these ran last.
 */
package com.cn.pelrino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.cn.pelrino.R;
import com.cn.pelrino.adapter.BaseRecyclerAdapter;
import com.cn.pelrino.adapter.ChapterAdapter;
import com.cn.pelrino.activity.ReadNovelActivity;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.Chapter;
import com.cn.pelrino.bean.RootBean;
import com.cn.pelrino.db.BookController;
import com.cn.pelrino.db.ChapterController;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.ApiClient;

import java.util.ArrayList;

public class NovelCatalogueFragment extends BaseFragment {

    private RecyclerView recyclerView;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps the same instance and only needs notifyDataSetChanged.
     */
    private ArrayList<Object> chapters = new ArrayList<>();
    private ChapterAdapter chapterAdapter;

    private String defaultValue = "Defaut Value";

    private String bookId;
	/**
	 * The click handler reads this field's id when opening the reader.
	 */
	private Book book;

    public NovelCatalogueFragment() {
    }

    public void setBook(Book book){
        this.book = book;
    }

    @Override
    public void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
    }

    @Override
    public int getLayoutId() {
        return R.layout.novel_detail_recyclerview;
    }

    @Override
    public void initViews(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id comes from the activity's intent, not from the fragment arguments, so the hosting
        // activity must be started with a bookId extra.
        bookId = getActivity().getIntent().getStringExtra("bookId");

        View contentView = inflater.inflate(R.layout.novel_detail_recyclerview, container, false);
        initViews(contentView);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        chapterAdapter = new ChapterAdapter(getActivity(), chapters, "detail");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(chapterAdapter);

        chapterAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the list given to the adapter; every element is a Chapter
                // because only chapter lists are ever added to it.
                Chapter chapter = (Chapter) chapters.get(position);

                Intent intent = new Intent(getActivity(), ReadNovelActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bookId", book.getId());
                intent.putExtra("chapterId", chapter.getId());
                getActivity().startActivity(intent);
            }
        });
		
		loadChaptersFromServer();
		
		
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the reader redraws the list from stored data;
        // an unknown id or an empty stored list leaves the current list as it is.
        loadChaptersFromDb();
    }

    private void loadChaptersFromDb() {
        book = BookController.queryById(bookId);
        if (book != null && book.getChapterList() != null && book.getChapterList().size() > 0) {
            chapters.clear();
            chapters.addAll(book.getChapterList());
            chapterAdapter.notifyDataSetChanged();
        }

    }
	
	 public void loadChaptersFromServer() {

        ApiClient apiClient = new ApiClient();
        apiClient.addParam("r", "book/read");
        apiClient.addParam("id", bookId);
        apiClient.execute(Book.class, new ApiCallback<RootBean<Book>>() {

            @Override
            public void onSuccess(RootBean<Book> bean) {

                // An answer without a book keeps the one already loaded.
                if (bean.getResults() != null) {
                    book = bean.getResults();

                    if(book.getChapterList() != null && book.getChapterList().size() > 0 ) {
                        /**
                         *  load chapter list
                         */
                        chapters.clear();
                        chapters.addAll(book.getChapterList());
                        chapterAdapter.notifyDataSetChanged();

                        // This local list shadows the field but is the book's own list; after
                        // addAll the field holds the same Chapter objects, so the merges below
                        // also change what the adapter shows.
                        ArrayList<Chapter> chapters = (ArrayList<Chapter>) book.getChapterList();

                        /**
                         * get chapter's read info from db
                         */
						for (Chapter chapter : chapters) {

							Chapter dbChapter = ChapterController.queryById(chapter.getId());
							if(dbChapter != null) {
								chapter.setBook(dbChapter.getBook());
								chapter.setIsDownloaded(dbChapter.getIsDownloaded());
								chapter.setContent(dbChapter.getContent());
								chapter.setLastChapterID(dbChapter.getLastChapterID());
								chapter.setNextChapterID(dbChapter.getNextChapterID());
							}

							// Set after the stored values are copied, so every chapter ends up
							// pointing at the book from this answer.
							chapter.setBook(book);
						}

                        Book dbBook = BookController.queryById(""+bookId);
						
						if(dbBook != null) {
							// Reading progress and bookshelf state are taken from the stored book
							// so that saving the server book below does not reset them.
							book.setReadChapter(dbBook.getReadChapter());
							book.setChars(dbBook.getChars());
							book.setIsInBookshelf(dbBook.getIsInBookshelf());
							book.setReadTime(dbBook.getReadTime());
							
							for (Chapter chapter : book.getChapterList()) {
								Chapter dbChapter = ChapterController.queryById(chapter.getId());
								if (dbChapter != null) {
									chapter.setBook(dbChapter.getBook());
									chapter.setIsDownloaded(dbChapter.getIsDownloaded());
									chapter.setContent(dbChapter.getContent());
									chapter.setLastChapterID(dbChapter.getLastChapterID());
									chapter.setNextChapterID(dbChapter.getNextChapterID());
								}
							}

						}
						
                        // Chapters are saved before the book, both carrying the merged local
                        // fields.
                        ChapterController.addOrUpdate(chapters);
                        BookController.addOrUpdate(book);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }
	
	
}
