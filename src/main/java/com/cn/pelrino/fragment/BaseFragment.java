/*
 * Base for the app's fragments. onCreate sets up a shared image loader and its display options,
 * then passes the arguments bundle to handleArguments. onCreateView inflates the layout from
 * getLayoutId and hands it to initViews, so subclasses supply those two methods.
 */
package com.cn.pelrino.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cn.pelrino.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragment extends Fragment implements LayoutInitializer {

    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // One placeholder image covers loading, empty URI and failure; images are cached in memory
        // and on disk.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load_bg)
                .showImageForEmptyUri(R.mipmap.image_load_bg)
                .showImageOnFail(R.mipmap.image_load_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // Runs inside onCreate, before any view exists; getArguments() may be null here.
        handleArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        initViews(contentView);
        return contentView;
    }

    public void handleArguments(Bundle arguments) {

    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayImageOptions;

}
