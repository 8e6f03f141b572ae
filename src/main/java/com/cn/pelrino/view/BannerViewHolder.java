/*
 * Builds and fills the view for one banner page from an ad entry.
 */
package com.cn.pelrino.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.cn.pelrino.bean.LbtBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One home banner page: the ad's image, filling the page.
 */
public class BannerViewHolder implements Holder<LbtBean> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the image to the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, LbtBean data) {
        // No display options are passed, so the loader's configured defaults apply.
        ImageLoader.getInstance().displayImage(data.getImages(), imageView);
    }
}
