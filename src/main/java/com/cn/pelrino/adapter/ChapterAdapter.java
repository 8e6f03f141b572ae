/*
 * Shows a chapter catalogue in a RecyclerView, one catalogue_item row per Chapter in the shared
 * list. Rows are built by createItemViewHolder and filled by bindViewHolder, which runs the base
 * binding and then ChapterViewHolder.bind. The mode string given at construction decides whether a
 * downloaded marker may appear on a row.
 */
package com.cn.pelrino.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.bean.Chapter;

import java.util.ArrayList;

public class ChapterAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Held by reference and cast to Chapter on bind, so every element must be a Chapter;
     * getItemCount reads its size live.
     */
    private ArrayList<Object> chapters;
    /**
     * Only "detail" and "read" let the downloaded marker show; any other value, including null,
     * hides it on every row.
     */
    private String mode = "";

    public ChapterAdapter(Context context, ArrayList<Object> chapters, String mode) {
        this.context = context;
        this.chapters = chapters;
        this.mode = mode;
    }

    class ChapterViewHolder extends BindableViewHolder {

        private TextView title; // 章节名称
        private TextView downloadedIcon; // 章节已下载标记

        public ChapterViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_catalogue);
            downloadedIcon = (TextView) itemView.findViewById(R.id.text_download_success);
        }

        @Override
        public void bind(int position) {
            Chapter chapter = (Chapter) chapters.get(position);
            title.setText(chapter.getName());

            // Both named modes use the same test: isDownloaded equal to 1 shows the marker, and
            // any other value such as 0 or 2 hides it. Each branch sets visibility explicitly
            // because a recycled row keeps the state of its last bind.
            if("detail".equals(mode)) {
                // 判断章节是否已下载
                if(chapter.getIsDownloaded() == 1) {
                    downloadedIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadedIcon.setVisibility(View.GONE);
                }
            } else if("read".equals(mode)) {
                if(chapter.getIsDownloaded() == 1) {
                    downloadedIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadedIcon.setVisibility(View.GONE);
                }
            } else {
                downloadedIcon.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row position, so an item's id changes when chapters before it are inserted
        // or removed.
        return position;
    }

    public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.catalogue_item, parent, false));
    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }
}
