/*
 * Lists bookstore categories as grid cells showing each category's name, book count and cover
 * image, and opens CategoryDetailActivity for the tapped category. Creation and binding delegate
 * to createItemViewHolder and bindViewHolder, and bindViewHolder runs the base click wiring before
 * the holder's bind. It serves as the inner adapter of each BookstoreItemAdapter row.
 */
package com.cn.pelrino.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.cn.pelrino.R;
import com.cn.pelrino.activity.CategoryDetailActivity;
import com.cn.pelrino.bean.BookstoreCategoriesBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class BookstoreCategoryAdapter extends BaseRecyclerAdapter {
    private ArrayList<Object> categories;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((BindableViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public BookstoreCategoryAdapter(Context context, ArrayList<Object> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which is kept by reference, so
        // changes to that list appear after a notify call.
        return categories.size();
    }

    public BindableViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new BookstoreCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bookstore_item_item, viewGroup, false));
    }

    public void bindViewHolder(BindableViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.bind(position);
    }

    class BookstoreCategoryViewHolder extends BindableViewHolder {
        private RoundedImageView coverImage;
        private TextView nameText;
        private TextView countText;
        private RippleView ripple;

        public BookstoreCategoryViewHolder(View itemView) {
            super(itemView);
            ripple = (RippleView) itemView.findViewById(R.id.root_layout);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            countText = (TextView) itemView.findViewById(R.id.text_count);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.image_category);
        }

        @Override
        public void bind(int position) {
            BookstoreCategoriesBean category = (BookstoreCategoriesBean) categories.get(position);

            nameText.setText(category.getName());
            // For a bookCount of 12 the text reads "共12册".
            countText.setText("共" + category.getBookCount() + "册");

            imageLoader.displayImage(category.getImages(), coverImage, displayOptions);

            // The category is stored on the ripple's tag so the completion callback reads it from
            // the view rather than from the bind-time variable.
            ripple.setTag(category);
            ripple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only registers a ripple-complete listener, so the detail screen opens
                    // when the ripple animation finishes rather than on the tap itself.
                    ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            BookstoreCategoriesBean category = (BookstoreCategoriesBean) rippleView.getTag();
                            Intent intent = new Intent(context, CategoryDetailActivity.class);
                            // The whole bean is passed as an extra under the key
                            // "BookstoreCategoriesBean", and the detail screen reads it back by
                            // that key.
                            intent.putExtra("BookstoreCategoriesBean", category);
                            context.startActivity(intent);
                        }
                    });

                }
            });
        }
    }
}
