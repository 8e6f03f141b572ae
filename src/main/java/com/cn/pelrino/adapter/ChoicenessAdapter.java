/*
 * Shows featured books as cards with cover, name, author and introduction, plus a section heading
 * when the book carries a named choiceness item. Tapping a card opens NovelDetailActivity with a
 * shared-element transition on the cover, passing the book id and the cover's current size. The
 * context must be an Activity, because the click path casts it for the transition.
 * createItemViewHolder can also return a placeholder holder that wraps the emptyView given to the
 * constructor.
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

import java.util.List;

public class ChoicenessAdapter extends BaseRecyclerAdapter {
    private List<Object> items;
    private Context context;
    private View emptyView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((BindableViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public ChoicenessAdapter(Context context, List<Object> items, View emptyView) {
        this.items = items;
        this.context = context;
        this.emptyView = emptyView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BindableViewHolder viewHolder = null;
        // View types above 10 take the placeholder branch, which reuses the single emptyView
        // instance; if emptyView is null, the method returns null. Any other type inflates a card.
        if (viewType > 10) {
            if (emptyView != null)
                viewHolder = new PlaceholderViewHolder(emptyView);
        } else {
            viewHolder = new ChoicenessViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_choiceness_item_item, parent, false));
        }
        return viewHolder;
    }

    public void bindViewHolder(BindableViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.bind(position);

    }

    public class ChoicenessViewHolder extends BindableViewHolder {

        private RoundedImageView coverImage;
        private TextView authorText;
        private TextView nameText;
        private TextView introText;
        private TextView choicenessText;
        private LinearLayout topLayout;
        private CardView rootLayout;

        public ChoicenessViewHolder(View itemView) {
            super(itemView);

            coverImage = (RoundedImageView) itemView.findViewById(R.id.image_cover);
            rootLayout = (CardView) itemView.findViewById(R.id.root_layout);
            topLayout = (LinearLayout) itemView.findViewById(R.id.top_layout);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            authorText = (TextView) itemView.findViewById(R.id.text_author);
            introText = (TextView) itemView.findViewById(R.id.text_introduce);
            choicenessText = (TextView) itemView.findViewById(R.id.text_choiceness_item);
        }

        @Override
        public void bind(int position) {
            Book book = (Book) items.get(position);
            // The heading shows only when the choiceness item exists and its name is non-null and
            // non-empty. Otherwise topLayout is hidden, which also resets a recycled card that
            // showed a heading before.
            if (book.getChoicenessItem() != null && book.getChoicenessItem().getName() != null && !book.getChoicenessItem().getName().equals("")) {
                topLayout.setVisibility(View.VISIBLE);
                choicenessText.setText(book.getChoicenessItem().getName());
            } else {
                topLayout.setVisibility(View.GONE);
            }
            authorText.setText(book.getAuthor());
            nameText.setText(book.getName());
            // trim() needs a non-null introduction.
            introText.setText(book.getIntroduction().trim());

            imageLoader.displayImage(book.getImages(), coverImage, displayOptions);

            rootLayout.setTag(book);

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pairs the cover view with the novel_cover transition name and hands it, with
                    // the Activity and false, to TransitionHelper.
                    Pair<View, String>[] pairs = TransitionHelper.getTransitionPairs((Activity) context,
                            false,
                            new Pair<View, String>(coverImage, context.getResources().getString(R.string.novel_cover)));
                    // The book id comes from the card's tag, which is set during bind.
                    startDetailActivity(NovelDetailActivity.class, pairs,coverImage, ((Book)v.getTag()).getId());
                }
            });
        }
    }

    /**
     * Holder for the empty view; bind does nothing because the view carries no per-item data.
     */
    public class PlaceholderViewHolder extends BindableViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void bind(int position) {

        }
    }
    private void startDetailActivity(Class activity, Pair<View, String>[] pairs, ImageView coverImage, String bookId){
        Intent intent = new Intent(context, activity);
        intent.putExtra("bookId", bookId);
        // The cover's width and height in pixels are read at click time; they are 0 if the cover
        // has not been laid out.
        intent.putExtra("width", coverImage.getWidth());
        intent.putExtra("height", coverImage.getHeight());
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pairs);
        // startActivity with an options Bundle exists from API 16 (Jelly Bean); older devices
        // start the activity without the transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }
}
