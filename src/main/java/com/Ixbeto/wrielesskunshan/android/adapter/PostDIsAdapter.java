/*
 * Backs a list view of discussion replies, each row showing a name, the reply text, a time and a
 * reply value. The constructor zips four parallel string lists into PostDiscussion objects kept in
 * one list, which getCount, getItem and getView read by position, and getPostDisItem hands out
 * that list itself.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.PostDiscussion;

import java.util.ArrayList;
import java.util.List;

public class PostDIsAdapter extends BaseAdapter
{
	/**
	 * Reply list in display order; entry i is drawn at position i.
	 */
	private List<PostDiscussion> postDisItem = new ArrayList<PostDiscussion>();
	private LayoutInflater inflater; 
	
	public List<PostDiscussion> getPostDisItem() {
		return postDisItem;
	}
	
	/**
	 * Precondition: info, time and reply must have at least as many entries as name, since the
	 * loop reads the same index from all four up to name's size; a shorter list throws
	 * IndexOutOfBoundsException.
	 */
	public PostDIsAdapter(List<String> name,List<String> info,List<String> time,List<String> reply,
			Context context) 
	{
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < name.size(); i++) 
		{
			PostDiscussion picture = new PostDiscussion(name.get(i),info.get(i),time.get(i),reply.get(i));
			postDisItem.add(picture);
		}
	}

	@Override
	public int getCount() 
	{
		return postDisItem != null ? postDisItem.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return postDisItem.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Uses the position as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolderPostDis viewHolder = null;
		// A new row inflates the layout and caches its four TextViews in a holder in the tag;
		// recycled rows read the holder back.
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.post_discussions_reply, null);
			viewHolder = new ViewHolderPostDis();
			
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.post_discussions_reply_name);
			viewHolder.info = (TextView) convertView
					.findViewById(R.id.post_discussions_reply_info);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.post_discussions_reply_time);		
			viewHolder.reply = (TextView) convertView
				    .findViewById(R.id.post_discussions_reply_number);
			
			convertView.setTag(viewHolder);
		} else 
		{
			viewHolder = (ViewHolderPostDis) convertView.getTag();
		}
		// All four fields are rewritten on each call, so a recycled row shows only this reply's
		// values.
		viewHolder.name.setText(postDisItem.get(position).getName());
		viewHolder.info.setText(postDisItem.get(position).getInfo());
		viewHolder.time.setText(postDisItem.get(position).getTime());
		viewHolder.reply.setText(postDisItem.get(position).getReply());
		return convertView;
	}
}
