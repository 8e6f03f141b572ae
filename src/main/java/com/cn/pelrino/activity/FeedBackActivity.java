/*
 * Local feedback chat screen: text sent from the custom input is stored as a FeedBackBean through
 * FeedBackBeanController, and the list is reloaded from that store after each send. The first
 * send, tracked by the "feedback_first" preference, also stores a fixed reply text. initView
 * builds the views and reads that flag. initData uses the title view and adapter, so it must run
 * after initView to show the saved history.
 */
package com.cn.pelrino.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.adapter.ChatAdapter;
import com.cn.pelrino.bean.FeedBackBean;
import com.cn.pelrino.db.FeedBackBeanController;
import com.cn.pelrino.display.DensityUtils;
import com.cn.pelrino.display.PrefsUtils;
import com.cn.pelrino.view.CustomFaceEditText;
import com.cn.pelrino.view.KeyboardLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private KeyboardLayout keyboardLayout;

    private CustomFaceEditText faceEditText;

    private RelativeLayout titleLayout;

    private ImageView backImage;

    private TextView titleText;

    private XRecyclerView feedbackRecycler;

    private ChatAdapter adapter;

    /**
     * Backing list for ChatAdapter; it is refilled from the store rather than appended to.
     */
    private ArrayList<Object> feedBacks = new ArrayList<>();

    /**
     * True until the first feedback is sent; the value is persisted, so the fixed reply is added
     * only once while the preference stays false.
     */
    private boolean isFirstFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_feed_back);
        keyboardLayout = (KeyboardLayout)findViewById(R.id.input_listener);
        faceEditText = (CustomFaceEditText)findViewById(R.id.mFaceEditText);

        titleLayout = (RelativeLayout) findViewById(R.id.rlayout_title);
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        feedbackRecycler = (XRecyclerView) findViewById(R.id.xRecyclerView_feedback);
        feedbackRecycler.setLayoutManager(new LinearLayoutManager(this));
        feedbackRecycler.setRefreshProgressStyle(22);
        feedbackRecycler.setLoadingMoreProgressStyle(25);
        // Both pull gestures are off; the recycler only displays stored entries.
        feedbackRecycler.setPullRefreshEnabled(false);
        feedbackRecycler.setLoadingMoreEnabled(false);
        adapter = new ChatAdapter(this,feedBacks);
        feedbackRecycler.setAdapter(adapter);

        ViewCompat.setElevation(titleLayout, DensityUtils.dpToPx(this,
                5.0F));
        backImage.setOnClickListener(this);
        // The input is linked to the keyboard layout, its face button is hidden and its send
        // button shown; sent text arrives through onCommentSent.
        faceEditText.setKeyboardLayout(keyboardLayout);
        faceEditText.hideFaceButton();
        faceEditText.showCommentButton();
        faceEditText.setOnCustomFaceEditTextLitener(faceListener);

        // 是否为首次发送反馈消息
        isFirstFeedBack = (Boolean) PrefsUtils.getPreference(FeedBackActivity.this,"feedback_first",true);
    }

    CustomFaceEditText.FaceActionListener faceListener = new CustomFaceEditText.FaceActionListener() {
        @Override
        public void onCommentSent(TextView textView, String text) {
            // 此处发出意见或反馈
            sendFeedBack(text);
        }

        @Override
        public void onPraiseClicked(ImageView praiseButton) {

        }
    };


    @Override
    public void initData() {
        titleText.setText(getString(R.string.title_feedback));
        feedBacks.addAll(FeedBackBeanController.queryAll());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

    /**
     * The keyboard is hidden first; the text is stored as given, with no check for empty input
     * here.
     */
    private void sendFeedBack(String feedback) {
        faceEditText.hideKeyboard();
        // The flag is cleared and saved before storing, then the user's text, tagged 1, is added,
        // followed by the reply string, tagged 2.
        if(isFirstFeedBack) {
            isFirstFeedBack = false;
            PrefsUtils.putPreference(FeedBackActivity.this,"feedback_first",isFirstFeedBack);
            FeedBackBeanController.addOrUpdate(new FeedBackBean(feedback, 1));
            FeedBackBeanController.addOrUpdate(new FeedBackBean(getString(R.string.text_sys_feedback), 2));
        } else {
            FeedBackBeanController.addOrUpdate(new FeedBackBean(feedback, 1));
        }
        // Reloading everything keeps the list in the store's order, including the reply added on
        // the first send.
        feedBacks.clear();
        feedBacks.addAll(FeedBackBeanController.queryAll());
        adapter.notifyDataSetChanged();
    }
}
