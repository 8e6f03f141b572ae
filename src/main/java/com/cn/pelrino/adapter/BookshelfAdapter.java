/*
 * Shows the user's bookshelf as a list of Book rows; tapping a row either toggles its selection or
 * opens the reader. onCreateViewHolder and onBindViewHolder delegate to createItemViewHolder and
 * bindViewHolder, and bindViewHolder runs the base click wiring before the holder's bind. The
 * public selectMode flag and selectedBooks map are shared with outside code. selectMode decides
 * what a tap does, and selectedBooks, keyed by book id, decides whether a row shows its check
 * icon.
 */
package com.cn.pelrino.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.cn.pelrino.R;
import com.cn.pelrino.activity.ReadNovelActivity;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.Chapter;
import com.cn.pelrino.fragment.BookshelfFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BookshelfAdapter extends BaseRecyclerAdapter {
    public boolean selectMode;
    private ArrayList<Object> books;
    private Context context;
    /**
     * Maps book id to Book. bind reads it to restore the check icon on recycled rows, and the
     * click handler adds or removes entries.
     */
    public HashMap<String, Object> selectedBooks = new HashMap<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemViewHolder only creates BookshelfViewHolder instances.
        bindViewHolder((BindableViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public BookshelfAdapter(Context context, ArrayList<Object> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public BindableViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new BookshelfViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bookshelf_item, viewGroup, false));
    }

    public void bindViewHolder(BindableViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.bind(position);
    }

    class BookshelfViewHolder extends BindableViewHolder {
        private TextView nameText;
        private TextView authorText;
        private TextView introText;
        private RippleView ripple;
        private RoundedImageView coverImage;
        private TextView statusText;
        private ImageView selectIcon;
        private ImageView newBadge;

        public BookshelfViewHolder(View itemView) {
            super(itemView);
            ripple = (RippleView) itemView.findViewById(R.id.root_layout);
            selectIcon = (ImageView) itemView.findViewById(R.id.novel_select);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.image_cover);
            newBadge = (ImageView) itemView.findViewById(R.id.isNew);
            statusText = (TextView) itemView.findViewById(R.id.text_novel_status);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            authorText = (TextView) itemView.findViewById(R.id.text_author);
            introText = (TextView) itemView.findViewById(R.id.text_introduction);
        }

        @Override
        public void bind(int position) {
            final Book book = (Book) books.get(position);

            nameText.setText(book.getName());
            authorText.setText("by " + book.getAuthor());
            if (selectedBooks.containsKey(book.getId())) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
            }
            // Builds the status and progress text. For example, isOver 1 with progress 35 gives
            // "已完结 / 已读 35%", and progress 0 gives "未读 " after the slash.
            statusText.setText((book.getIsOver() == 1 ? "已完结" : "连载中") + " / " + (book.getReadProgress() == 0 ? "未读 " : ("已读 " + book.getReadProgress() + "%")));
            introText.setText(book.getIntroduction().trim());

            // The Book is stored on the ripple's tag so the click handler reads the book bound at
            // the time of the click.
            ripple.setTag(book);

            imageLoader.displayImage(book.getImages(), coverImage, displayOptions);

            ripple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Book book = (Book) v.getTag();
                    ImageView selectIcon = (ImageView) v.findViewById(R.id.novel_select);
                    // In select mode the icon's current visibility decides the toggle. If it is
                    // shown, the row is deselected and removed from selectedBooks; if it is
                    // hidden, the row is selected and the book is stored.
                    if (selectMode) {
                        if (selectIcon.isShown()) {
                            selectIcon.setVisibility(View.GONE);
                            selectedBooks.remove(book.getId());
                        } else {
                            selectIcon.setVisibility(View.VISIBLE);
                            selectedBooks.put(book.getId(), book);
                        }
                    } else {
                        // Clears the static editable flag on BookshelfFragment before navigating.
                        BookshelfFragment.editable = false;

                        Intent intent = new Intent(context, ReadNovelActivity.class);
                        // NEW_TASK lets startActivity work even when the context passed in is not
                        // an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("bookId", book.getId());
                        // 检查章节id是否正确
                        if ("0".equals(book.getReadChapter())) {
                            if (book.getChapterList() != null && book.getChapterList().size() > 0) {
                                List<Object> list = Arrays.asList(book.getChapterList().toArray());
                                Chapter chapter = (Chapter) list.get(0);
                                book.setReadChapter(chapter.getId());
                            }
                        }
                        intent.putExtra("chapterId", book.getReadChapter());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
