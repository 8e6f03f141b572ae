/*
 * Shared base screen: before any hook runs it fetches the image loader and builds one set of
 * display options that subclasses reuse, and it offers short toast and loading-dialog helpers.
 */
package com.cn.pelrino.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cn.pelrino.R;
import com.cn.pelrino.display.ProgressDialogHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's screens. onCreate runs the hooks initViews, initView, initData and loadData
 * in that order; a screen overrides the ones it needs.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * ImageLoader.getInstance() only returns the singleton; it must have been initialised before
     * displayImage is called with it.
     */
    protected ImageLoader imageLoader;

    protected DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // One placeholder serves for loading, an empty URL and a failure alike; results are cached
        // in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load_bg)
                .showImageForEmptyUri(R.mipmap.image_load_bg)
                .showImageOnFail(R.mipmap.image_load_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Both fields above are set first, so every hook can already use them.
        initViews();
        initView();
        initData();
        loadData();
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void dismissLoading() {
        ProgressDialogHelper.dismissProgress();
    }
}
