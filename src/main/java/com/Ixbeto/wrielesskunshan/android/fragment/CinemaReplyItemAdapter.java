/*
 * Shows reply entries, each with a nickname, time and text, in rows of the
 * movie_cinema_reply_items layout. The constructor pairs the three lists by index into
 * CinemaReplyItem objects and takes its count from nickName, so replyTime and replyInfo must be at
 * least as long. getView keeps the three TextViews in a ViewHolderCinemaReply stored in the row's
 * tag, so recycled rows skip the lookups.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

class CinemaReplyItemAdapter extends BaseAdapter {
	private List<CinemaReplyItem> cinemaReplyItem = new ArrayList<CinemaReplyItem>();
	private LayoutInflater inflater;

	
	/**
	 * Returns the adapter's own backing list rather than a copy, so adding to it changes the rows
	 * shown once the view is told to refresh, e.g. through notifyDataSetChanged.
	 */
	public List<CinemaReplyItem> getCinemaReplyItem() {
		return cinemaReplyItem;
	}

	public CinemaReplyItemAdapter(List<String> nickName, List<String> replyTime,
			List<String> replyInfo, Context context) {
		
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < nickName.size(); i++) {
			CinemaReplyItem picture = new CinemaReplyItem(nickName.get(i), replyTime.get(i), replyInfo.get(i));
			cinemaReplyItem.add(picture);
		}

	}

	@Override
	public int getCount() {
		return (cinemaReplyItem != null) ? cinemaReplyItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cinemaReplyItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderCinemaReply viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.movie_cinema_reply_items, null);
			viewHolder = new ViewHolderCinemaReply();
			viewHolder.nickName = (TextView)convertView.findViewById(R.id.movie_cinema_reply_nickname);
			viewHolder.replyTime = (TextView)convertView.findViewById(R.id.movie_cinema_reply_time);
			viewHolder.replyInfo = (TextView)convertView.findViewById(R.id.movie_cinema_reply_info);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row brings its holder back from the tag; the three texts below are always
			// rewritten for the new position.
			viewHolder = (ViewHolderCinemaReply) convertView.getTag();
		}
		
		viewHolder.nickName.setText(cinemaReplyItem.get(position)
				.getNickName());
		viewHolder.replyTime.setText(cinemaReplyItem.get(position).getReplyTime());
		viewHolder.replyInfo.setText(cinemaReplyItem.get(position).getReplyInfo());
		return convertView;

	}
}
