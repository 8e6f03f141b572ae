/*
 * A title bar that inflates layout_activity_title into itself, showing a back image and a title
 * text. Clicks on the back image go to an optional OnBackClickListener and do nothing when none is
 * set. setElevation gives the inner title layout a 5 dp elevation, and setActivityTitle ignores
 * null or empty text so the earlier title stays.
 */
package com.cn.pelrino.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.display.DensityUtils;

public class ActivityTitleView extends RelativeLayout implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout titleLayout;
    private OnBackClickListener backClickListener;

    public ActivityTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout as children, so the findViewById
        // calls below find its views.
        layoutInflater.inflate(R.layout.layout_activity_title, this);
        backButton = (ImageView) findViewById(R.id.image_back);
        titleView = (TextView) findViewById(R.id.text_title);
        titleLayout = (RelativeLayout) findViewById(R.id.rlayout_title);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back image registers this view as click listener.
            case R.id.image_back:
                if (backClickListener != null) {
                    backClickListener.onBackClick(backButton);
                }
                break;
        }
    }

    public void setElevation(Context context) {
        // ViewCompat.setElevation takes pixels, so 5 dp is converted with the context's density.
        ViewCompat.setElevation(titleLayout, DensityUtils.dpToPx(context, 5.0F));
    }

    public void setActivityTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.backClickListener = onBackClickListener;
    }

    public interface OnBackClickListener {
        void onBackClick(ImageView backImage);
    }

}
