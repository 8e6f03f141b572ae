/*
 * Shows offline menu entries as rows with one title each, reusing inflated rows through a view
 * holder stored as the row tag. The list and context fields belong to BaseListAdapter and are
 * assigned here.
 */
package com.cn.pelrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.adapter.base.BaseListAdapter;
import com.cn.pelrino.bean.OfflineMenuItem;

import java.util.List;

public class OfflineMenuAdapter extends BaseListAdapter<OfflineMenuItem> {
	/**
	 * Kept as a field but reassigned on every getView call, so it only refers to the row currently
	 * being filled.
	 */
	private OfflineMenuViewHolder holder;
	
	public OfflineMenuAdapter(Context context, List<OfflineMenuItem> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new OfflineMenuViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_offline, null);
			
			holder.title = (TextView) convertView.findViewById(R.id.item_tv_title);
			
			convertView.setTag(holder);
		} else {
			holder = (OfflineMenuViewHolder) convertView.getTag();
		}
		
		OfflineMenuItem item = list.get(position);
		// A null item leaves the title untouched, so a recycled row keeps the text of its last
		// item.
		if(item != null) {
			holder.title.setText(item.title);
		}
		return convertView;
	}

	public class OfflineMenuViewHolder {
		public TextView title;
	}
}
