/*
 * Pages a book's text in a RecyclerView, one item_reader row per Page. Text size and background
 * start from the saved reading settings and theme, and the setters replace them. bind reads
 * textSize each time a row is bound, so a change shows on rows bound afterwards. After each bind a
 * one-shot layout listener checks the measured text height and, for a short last page, starts an
 * image load into the advert view while keeping it hidden.
 */
package com.cn.pelrino.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.application.MyApplication;
import com.cn.pelrino.bean.Page;
import com.cn.pelrino.display.ReadSettingsUtils;
import com.cn.pelrino.display.ReaderTheme;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PageAdapter extends BaseRecyclerAdapter {

    private Context context;
    private int textSize; // 文字大小
    private int backgroundRes;
    private List<Page> pages;

    public PageAdapter(Context context, List<Page> pages) {
        this.context = context;
        this.pages = pages;
        this.backgroundRes = ReaderTheme.getThemeColor(context);
        this.textSize = ReadSettingsUtils.getTextSize(context);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    class ReaderViewHolder extends BindableViewHolder {

        private TextView text;
        private ImageView advertImage;

        public ReaderViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_reader);
            advertImage = (ImageView) itemView.findViewById(R.id.advert);
        }

        @Override
        public void bind(int position) {
            // 设置文字大小
            text.setTextSize(textSize);
            final Page page = pages.get(position);
            text.setText(page.content);
            // Height is only known after layout, so the check runs in a global layout listener and
            // not straight after setText.
            text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself first makes the listener run once per bind; without it every
                    // later layout pass would repeat the check and load the image again.
                    text.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if(text.getHeight() > 0) {
                        // An image is loaded only when the text has a positive height below the
                        // scaled 1620 limit and the page is the last one; every other path just
                        // hides the advert.
                        if(text.getHeight() < MyApplication.scaleHeight(1620)) {
                            // 最后一页加载广告图片，但保持隐藏
                            if(page.pageIndex == page.pageSize) {
                                // The last page is the one whose pageIndex equals pageSize, for
                                // example index 7 of size 7. The view is set GONE before the load,
                                // so the image lands in a hidden view.
                                advertImage.setVisibility(View.GONE);
                                ImageLoader.getInstance().displayImage("http://i3.hoopchina.com.cn/blogfile/201609/06/BbsImg147310865965850_635x300.jpg", advertImage);

                            } else {
                                advertImage.setVisibility(View.GONE);
                            }
                        } else {
                            advertImage.setVisibility(View.GONE);
                        }
                    } else {
                        advertImage.setVisibility(View.GONE);
                    }
                }
            });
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ReaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reader, parent, false));
    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }
}
