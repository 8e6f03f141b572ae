/*
 * Lays out feedback messages as a chat, where each FeedBackBean becomes a bubble whose side
 * depends on its type. getItemViewType maps the type to a bubble constant, and
 * createItemViewHolder inflates the matching layout and holder. bindViewHolder runs the base
 * binding before the holder's bind puts the emoji-processed content and a fixed avatar into the
 * row. Every element of the list must be a FeedBackBean.
 */
package com.cn.pelrino.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.bean.FeedBackBean;
import com.cn.pelrino.display.EmojiHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ChatAdapter extends BaseRecyclerAdapter {

	// define layout types
	private static final int BUBBLE_ME = 1;
	/**
	 * These constants are both the view types returned by getItemViewType and the switch keys in
	 * createItemViewHolder, so they must stay distinct.
	 */
	private static final int BUBBLE_OTHER = 2;

	private Context context;
	private ArrayList<Object> items;

	public ChatAdapter(Context context, ArrayList<Object> items) {
		super();
		this.context = context;
		this.items = items;
	}

	/**
	 * The <code>MeViewHolder</code> holds the me bubble view.
	 */
	class MeViewHolder extends BindableViewHolder {
		public RoundedImageView image;
		public TextView text;

		public MeViewHolder(View itemView) {
			super(itemView);
			image = (RoundedImageView) itemView.findViewById(R.id.chatlist_image);
			text = (TextView) itemView.findViewById(R.id.chatlist_text);
		}

		@Override
		public void bind(int position) {
			FeedBackBean feedbackBean = (FeedBackBean) items.get(position);

			EmojiHelper.create(context).setEmojiText(text, feedbackBean.getContent());
			// The avatar is a fixed mipmap and does not come from the bean, so every row of this
			// bubble type shows the same image.
			image.setImageResource(R.mipmap.image_feedback_other);
		}
	}

	/**
	 * The <code>OtherViewHolder</code> holds the other bubble view.
	 */
	class OtherViewHolder extends BindableViewHolder {
		public RoundedImageView image;
		public TextView text;

		public OtherViewHolder(View itemView) {
			super(itemView);
			image = (RoundedImageView) itemView.findViewById(R.id.chatlist_image);
			text = (TextView) itemView.findViewById(R.id.chatlist_text);
		}

		@Override
		public void bind(int position) {
			FeedBackBean feedbackBean = (FeedBackBean) items.get(position);
			EmojiHelper.create(context).setEmojiText(text, feedbackBean.getContent());
			// This side uses the app icon as its avatar.
			image.setImageResource(R.mipmap.app_icon);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((BindableViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// judge the viewType of each item by their types.
		FeedBackBean feedbackBean = (FeedBackBean) items.get(position);
		// Only type 1 yields BUBBLE_ME; every other value, for example 0 or 2, falls through to
		// BUBBLE_OTHER.
		if(1 == feedbackBean.getType()) {
			return BUBBLE_ME;
		} else {
			return BUBBLE_OTHER;
		}

	}

	public BindableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		BindableViewHolder viewHolder = null;
		// getItemViewType only returns the two bubble constants, so one of these cases always
		// matches; a view type outside them would leave the holder null.
		switch(viewType) {
			case BUBBLE_ME:
				viewHolder = new MeViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_listitem_me, parent, false));
				break;
			case BUBBLE_OTHER:
				viewHolder = new OtherViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_listitem_other, parent, false));
				break;
		}
		return viewHolder;
	}

	public void bindViewHolder(BindableViewHolder holder, int position) {
		// The base class binding runs first, so both holder types fill their views after it.
		super.onBindViewHolder(holder, position);
		holder.bind(position);
	}
}
