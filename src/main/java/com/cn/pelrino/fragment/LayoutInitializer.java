/*
 * Supplies a layout resource id and sets up the views inflated from it.
 */
package com.cn.pelrino.fragment;

import android.view.View;

public interface LayoutInitializer {
    int getLayoutId();
    void initViews(View v);
}
