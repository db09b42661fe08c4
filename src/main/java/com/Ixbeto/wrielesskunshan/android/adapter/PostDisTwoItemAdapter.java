/*
 * Backs a list view of nested replies, each row showing a nickname, a time and the reply content.
 * The constructor zips three parallel string lists into PostDiscussionsTwoRepet objects in one
 * list, which getCount, getItem and getView read by position, and getPostDisTwoItem hands out the
 * list itself.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.PostDiscussionsTwoRepet;

import java.util.ArrayList;
import java.util.List;

public class PostDisTwoItemAdapter extends BaseAdapter
{
	/**
	 * Reply list in display order, filled only by the constructor.
	 */
	private List<PostDiscussionsTwoRepet> postDisTwoItem = new ArrayList<PostDiscussionsTwoRepet>();
	private LayoutInflater inflater; 

	/**
	 * Precondition: time and content need at least as many entries as name, because the loop reads
	 * each at every index up to name's size; a shorter list throws IndexOutOfBoundsException.
	 * Empty lists give an empty adapter.
	 */
	public PostDisTwoItemAdapter(List<String> name, List<String> time,
			List<String> content, Context context) 
	{
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < name.size(); i++) 
		{
			PostDiscussionsTwoRepet picture = new PostDiscussionsTwoRepet(name.get(i),time.get(i),content.get(i));
			postDisTwoItem.add(picture);
		}
	}
	
	public List<PostDiscussionsTwoRepet> getPostDisTwoItem() {
		return postDisTwoItem;
	}

	@Override
	public int getCount() 
	{
		return postDisTwoItem != null ? postDisTwoItem.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return postDisTwoItem.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolderPostDisTwo viewHolder = null;
		// Only a fresh row inflates the layout and looks up its three TextViews; the holder kept
		// in the tag spares recycled rows those lookups.
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.post_discussions_two_reply_items, null);
			viewHolder = new ViewHolderPostDisTwo();
			
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.post_discussion_two_reply_items_nickname);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.post_discussion_two_reply_items_time);
			viewHolder.content = (TextView) convertView
				    .findViewById(R.id.post_discussion_two_reply_items_content);
			
			convertView.setTag(viewHolder);
		} else 
		{
			viewHolder = (ViewHolderPostDisTwo) convertView.getTag();
		}
		// All three fields are reset on each call so a recycled row carries no text from the reply
		// it showed before.
		viewHolder.nickName.setText(postDisTwoItem.get(position).getNickName());
		viewHolder.time.setText(postDisTwoItem.get(position).getTime());
		viewHolder.content.setText(postDisTwoItem.get(position).getContent());
		return convertView;
	}
}
