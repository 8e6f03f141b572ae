/*
 * Pages over a fixed list of ready-made Views. Each page is its View, added to the container when
 * the page is created and removed when it is destroyed. The View object itself serves as the page
 * key, so isViewFromObject compares by identity.
 */
package com.cn.pelrino.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public ViewPagerAdapter(ArrayList<View> list) {
		this.views = list;
	}

	@Override
	public int getCount() {
		return this.views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(this.views.get(position));
		return this.views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}
}
