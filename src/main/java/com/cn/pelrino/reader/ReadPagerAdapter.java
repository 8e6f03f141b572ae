/*
 * Supplies ViewPager pages for the reader, inflating one item_reader view per Page with the
 * current text size and background. Both values come from saved settings at construction and can
 * be changed through the setters; because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page view so new values take effect. A one-shot layout
 * listener on each page handles the advert image: it is set to GONE in every branch, and only on a
 * page whose index equals its page size and whose text view is shorter than a scaled 1620 is an
 * image also loaded into it.
 */
package com.cn.pelrino.reader;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.application.MyApplication;
import com.cn.pelrino.bean.Page;
import com.cn.pelrino.display.ReadSettingsUtils;
import com.cn.pelrino.display.ReaderTheme;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReadPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    /**
     * The constructor stores the caller's list object itself, so getCount follows later changes
     * the caller makes to that list.
     */
    private List<Page> pages = new ArrayList<>();
    private int textSize;
    private int backgroundRes;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    public ReadPagerAdapter(Context context, List<Page> pages) {
        this.pages = pages;
        this.inflater = LayoutInflater.from(context);
        this.backgroundRes = ReaderTheme.getThemeColor(context);
        this.textSize = ReadSettingsUtils.getTextSize(context);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public View createPageView(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_reader, container, false);
        // position must lie in 0 to getCount minus 1, or get throws.
        final Page page = pages.get(position);
        final TextView textView = (TextView) view.findViewById(R.id.tv_reader);
        textView.setText(page.content);
        textView.setTextSize(textSize);
        view.setBackgroundResource(backgroundRes);
        ReaderTheme.applyTextColor(textView);
        final ImageView advert = (ImageView) view.findViewById(R.id.advert);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // The text view's height is 0 until it has been laid out, so the advert check waits for
        // the first global layout pass.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the check runs only for the first layout of this view.
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (textView.getHeight() > 0) {
                    if (textView.getHeight() < MyApplication.scaleHeight(1620)) {
                        if (page.pageIndex == page.pageSize) {
                            advert.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage("http://i3.hoopchina.com.cn/blogfile/201609/06/BbsImg147310865965850_635x300.jpg", advert);
                        } else {
                            advert.setVisibility(View.GONE);
                        }
                    } else {
                        advert.setVisibility(View.GONE);
                    }
                } else {
                    advert.setVisibility(View.GONE);
                }
            }
        });

        // The returned view is also the key object that isViewFromObject compares and destroyItem
        // removes.
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every existing page to be destroyed and recreated on notifyDataSetChanged, which
        // is how new text size or background reach pages already shown.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
