/*
 * Shows the bookstore as rows, each with a channel title and a nested two-column grid of that
 * channel's categories. Binding a row copies the channel's category list into the holder's own
 * list. It then gives the inner RecyclerView a fresh GridLayoutManager and a new
 * BookstoreCategoryAdapter wrapped in a ScaleInAnimationAdapter, so the cells animate in each time
 * the row is bound.
 */
package com.cn.pelrino.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.bean.BookstoreItemBean;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class BookstoreItemAdapter extends BaseRecyclerAdapter {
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

    public BookstoreItemAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BindableViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new BookstoreItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bookstore_item, viewGroup, false));
    }

    public void bindViewHolder(BindableViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.bind(position);
    }

    class BookstoreItemViewHolder extends BindableViewHolder {
        private TextView channelText;
        private RecyclerView recyclerView;
        /**
         * Owned by the holder and reused across binds. It is cleared before refilling so a
         * recycled row never keeps the previous channel's categories.
         */
        private ArrayList<Object> categoryItems = new ArrayList<>();
        private BookstoreCategoryAdapter categoryAdapter;

        public BookstoreItemViewHolder(View itemView) {
            super(itemView);
            channelText = (TextView) itemView.findViewById(R.id.text_bookstore_item);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView_bookstore_item);
        }

        @Override
        public void bind(int position) {
            BookstoreItemBean bookstoreItem = (BookstoreItemBean) items.get(position);

            channelText.setText(bookstoreItem.getChannel());
            categoryItems.clear();
            // addAll throws if getCategoryList returns null.
            categoryItems.addAll(bookstoreItem.getCategoryList());

            // The layout manager and adapter are replaced on every bind, which rebuilds the inner
            // grid from scratch for the newly bound channel.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            categoryAdapter = new BookstoreCategoryAdapter(context, categoryItems);
            recyclerView.setAdapter(new ScaleInAnimationAdapter(categoryAdapter));
        }
    }
}
