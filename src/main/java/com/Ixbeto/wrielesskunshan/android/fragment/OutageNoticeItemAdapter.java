/*
 * Adapts power-outage notices for a ListView. The constructor pairs the title and info lists by
 * index into OutageNoticeItem objects, and getView shows each item's name and address in a
 * recycled row.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 停电适配器
 * 
 */
@SuppressLint("InflateParams")
class OutageNoticeItemAdapter extends BaseAdapter {
	/**
	 * Assigned at declaration and filled only by the constructor; getOutageNoticeItem exposes the
	 * same list rather than a copy.
	 */
	private List<OutageNoticeItem> outageNoticeItem = new ArrayList<OutageNoticeItem>();
	private LayoutInflater inflater;

	/**
	 * 将 listView item 集中到 List 列表中
	 * 
	 * @param title
	 * @param info
	 * @param context
	 */
	public OutageNoticeItemAdapter(List<String> title,
			List<String> info, Context context) {
		inflater = LayoutInflater.from(context);
		// Iteration follows title.size(), so info must have at least as many entries: extra info
		// entries are ignored, and a shorter info list makes info.get throw
		// IndexOutOfBoundsException.
		for (int i = 0; i < title.size(); i++) {
			OutageNoticeItem picture = new OutageNoticeItem(title.get(i),
					info.get(i));
			outageNoticeItem.add(picture);
		}
	}

	public List<OutageNoticeItem> getOutageNoticeItem() {
		return this.outageNoticeItem;
	}

	@Override
	public int getCount() {
		return (outageNoticeItem != null) ? outageNoticeItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return outageNoticeItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderOutageNotice viewHolder;
		// A new row is inflated only when the ListView has no recycled view; its TextViews are
		// cached in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.outage_notice_items, null);
			viewHolder = new ViewHolderOutageNotice();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.outage_notice_time);
			viewHolder.info = (TextView) convertView
					.findViewById(R.id.outage_notice_range);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderOutageNotice) convertView.getTag();
		}
		// The item's name goes into the outage_notice_time view and its address into
		// outage_notice_range, following how the constructor stored title and info.
		viewHolder.title.setText(outageNoticeItem.get(position).getName());
		viewHolder.info.setText(outageNoticeItem.get(position).getAddress());
		return convertView;
	}

}
