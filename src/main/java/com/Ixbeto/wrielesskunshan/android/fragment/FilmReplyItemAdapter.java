/*
 * Adapter for a list of replies, each showing a nickname, a time and the reply text. The
 * constructor builds FilmReplyItem objects from three parallel lists. getView binds them into
 * three TextViews, with a ViewHolderFilmReply kept in each row's tag. getFilmReplyItem returns the
 * backing list itself.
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

class FilmReplyItemAdapter extends BaseAdapter { // 自定义Adapter

	// 回复列表
	private List<FilmReplyItem> filmReplyItem = new ArrayList<FilmReplyItem>();

	// 视图构造器
	private LayoutInflater inflater;

	public List<FilmReplyItem> getFilmReplyItem() {
		return filmReplyItem;
	}

	public FilmReplyItemAdapter(List<String> nickName, List<String> replyTime,
			List<String> replyInfo, Context context) {
		inflater = LayoutInflater.from(context);

		// nickName sets the count, so replyTime and replyInfo need at least as many entries; for
		// example 2 nicknames with 1 time throws at i = 1.
		for (int i = 0; i < nickName.size(); i++) {
			FilmReplyItem picture = new FilmReplyItem(nickName.get(i),
					replyTime.get(i), replyInfo.get(i));
			filmReplyItem.add(picture);
		}
	}

	// 获得条目总数
	public int getCount() {
		return filmReplyItem != null ? filmReplyItem.size() : 0;
	}

	// 获取条目
	public Object getItem(int position) {
		return filmReplyItem.get(position);
	}

	// 获取条目ID
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderFilmReply viewHolder;
		// A new row is inflated and its views cached only when no recycled view is passed in.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.movie_film_details_reply_items, null);
			viewHolder = new ViewHolderFilmReply();
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.movie_film_details_reply_nickname);
			viewHolder.replyTime = (TextView) convertView
					.findViewById(R.id.movie_film_details_reply_time);
			viewHolder.replyInfo = (TextView) convertView
					.findViewById(R.id.movie_film_details_reply_info);
			convertView.setTag(viewHolder); // 设置tag
		} else {
			viewHolder = (ViewHolderFilmReply) convertView.getTag(); // 获得tag
		}
		// All three texts are reset on every call, so reused rows never keep an older reply's
		// values.
		viewHolder.nickName.setText(filmReplyItem.get(position).getNickName());
		viewHolder.replyTime.setText(filmReplyItem.get(position).getReplyTime());
		viewHolder.replyInfo.setText(filmReplyItem.get(position).getReplyInfo());

		return convertView;
	}
}
