/*
 * Shared base for the app's RecyclerView adapters. It holds an optional item click listener and
 * attaches it to each bound row, and it carries one ImageLoader handle and one set of display
 * options that subclasses reuse for cover images. Subclasses override view creation, binding and
 * item count, and call super.onBindViewHolder so that the click wiring still runs.
 */
package com.cn.pelrino.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cn.pelrino.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Images load at the exact target size in RGB_565 (two bytes per pixel) and are cached in
     * memory and on disk. The same placeholder is shown while loading, for an empty URI and on
     * failure.
     */
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.mipmap.image_load_bg)
            .showImageForEmptyUri(R.mipmap.image_load_bg)
            .showImageOnFail(R.mipmap.image_load_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    @Override
    public T onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Returns null; each adapter in this document overrides it with its own holder creation.
        return null;
    }

    @Override
    public void onBindViewHolder(final T holder, int position) {
        if(itemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time through getAdapterPosition, so it
                    // reflects later inserts or removals rather than the position at bind time.
                    itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
