/*
 * Shows a list of books as cards with cover, name, author and introduction, reusing the choiceness
 * card layout with its heading section always hidden. Tapping a card opens NovelDetailActivity
 * with a shared-element transition on the cover, passing the book id and the cover's size in
 * pixels. Creation and binding go through createItemViewHolder and bindViewHolder, so the base
 * click wiring runs before the holder's bind. The context must be an Activity, because the click
 * path casts it.
 */
package com.cn.pelrino.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.activity.NovelDetailActivity;
import com.cn.pelrino.activity.TransitionHelper;
import com.cn.pelrino.bean.Book;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class NovelAdapter extends BaseRecyclerAdapter {
    private ArrayList<Object> items;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((BindableViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }
    public NovelAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same layout as ChoicenessAdapter, so the view ids below match that card.
        return new NovelViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_choiceness_item_item, parent, false));
    }

    public void bindViewHolder(BindableViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.bind(position);

    }
    class NovelViewHolder extends BindableViewHolder {

        private RoundedImageView coverImage;
        private TextView authorText;
        private TextView nameText;
        private TextView introText;
        private TextView choicenessText;
        private LinearLayout topLayout;
        private CardView rootLayout;

        public NovelViewHolder(View itemView) {
            super(itemView);

            coverImage = (RoundedImageView) itemView.findViewById(R.id.image_cover);
            rootLayout = (CardView) itemView.findViewById(R.id.root_layout);
            topLayout = (LinearLayout) itemView.findViewById(R.id.top_layout);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            authorText = (TextView) itemView.findViewById(R.id.text_author);
            introText = (TextView) itemView.findViewById(R.id.text_introduce);
            choicenessText = (TextView) itemView.findViewById(R.id.text_choiceness_item);
            // bind never touches topLayout, so hiding it once here keeps the heading hidden for
            // the holder's whole life.
            topLayout.setVisibility(View.GONE);
        }
        @Override
        public void bind(int position) {
            final Book book = (Book) items.get(position);

            authorText.setText(book.getAuthor());
            nameText.setText(book.getName());
            introText.setText(book.getIntroduction().trim());
            // Images load through the shared ImageLoader with the base class options, so covers
            // share its caches and placeholder.
            imageLoader.displayImage(book.getImages(), coverImage, displayOptions);

            // The tag carries the Book so the click handler reads the book bound at click time,
            // not at listener creation.
            rootLayout.setTag(book);

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pair<View, String>[] pairs = TransitionHelper.getTransitionPairs((Activity) context,
                            false,
                            new Pair<View, String>(coverImage, context.getResources().getString(R.string.novel_cover)));
                    // Reads the tag from the holder's own rootLayout, which is the view that was
                    // clicked.
                    startDetailActivity(NovelDetailActivity.class, pairs,coverImage, ((Book)rootLayout.getTag()).getId());
                }
            });
        }
    }

    private void startDetailActivity(Class activity, Pair<View, String>[] pairs, ImageView coverImage, String bookId){
        Intent intent = new Intent(context, activity);
        intent.putExtra("bookId", bookId);
        intent.putExtra("width", coverImage.getWidth());
        intent.putExtra("height", coverImage.getHeight());
        // makeSceneTransitionAnimation needs the Activity and the view/name pairs; the resulting
        // bundle is only used on API 16 and up.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pairs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }
}
