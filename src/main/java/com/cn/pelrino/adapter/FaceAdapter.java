/*
 * Backs an adapter view of emoji faces built from a list of maps; tapping a face appends its name
 * to the EditText given at construction. getView inflates layoutId only for a new row and keeps
 * the image view in a FaceViewHolder tag for reuse.
 */
package com.cn.pelrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class FaceAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> data;
	private int layoutId;
	/**
	 * Only keys[0] and viewIds[0] are read: the map key holding a drawable resource id, and the id
	 * of the image view in layoutId.
	 */
	private String[] keys;
	private int[] viewIds;
	private Context context;
	private EditText input;

	public FaceAdapter(Context context, ArrayList<HashMap<String, Object>> data, int layoutId, String[] keys, int[] viewIds, EditText input) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
		this.keys = keys;
		this.viewIds = viewIds;
		this.input = input;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FaceViewHolder viewHolder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			viewHolder = new FaceViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(viewIds[0]);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FaceViewHolder) convertView.getTag();
		}
		// The value under keys[0] must be an Integer resource id; the cast unboxes it, so a
		// missing key or a non-Integer value throws here.
		viewHolder.image.setImageResource((int) data.get(position).get(keys[0]));
		// A new listener is set on every call, so a recycled view reports its current position and
		// not the one it was created for.
		viewHolder.image.setOnClickListener(new FaceClickListener(position));
		return convertView;
	}

	class FaceClickListener implements View.OnClickListener {

		int position = 0;

		public FaceClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The appended text comes from the fixed "faceName" key, not from keys.
			input.append((String) data.get(position).get("faceName"));
		}
	}

	public class FaceViewHolder {
		ImageView image = null;
	}
}
