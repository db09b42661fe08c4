/*
 * Turns an array of names into DetailsOnLineItem rows and binds each name into a
 * details_on_line_items view. The list is built once in the constructor, and getView reuses
 * recycled rows through a ViewHolderDetailsOnLine kept in the view tag.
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

class DetailsOnLineItemAdapter extends BaseAdapter {
	private List<DetailsOnLineItem> detailsOnLineItem = new ArrayList<DetailsOnLineItem>();// 所要显示的列表
	private LayoutInflater inflater;// 布局填充器

	/**
	 * Wraps each name in a new DetailsOnLineItem in array order, so position i shows name[i]; an
	 * empty array gives zero rows and a null array throws.
	 */
	public DetailsOnLineItemAdapter(String[] name, Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < name.length; i++) {
			DetailsOnLineItem detailsOnLineItems = new DetailsOnLineItem(
					name[i]);
			detailsOnLineItem.add(detailsOnLineItems);
		}
	}
	@Override
	public int getCount() {
		// Equals the number of names passed to the constructor.
		return detailsOnLineItem != null ? detailsOnLineItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return detailsOnLineItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderDetailsOnLine viewHolderDetailsOnLine = null;
		// A row is inflated only when none is recycled, and its TextView is cached in the tag so
		// later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.details_on_line_items, null);
			viewHolderDetailsOnLine = new ViewHolderDetailsOnLine();
			viewHolderDetailsOnLine.name = (TextView) convertView
					.findViewById(R.id.details_on_line_station_name);
			convertView.setTag(viewHolderDetailsOnLine);
		} else {
			viewHolderDetailsOnLine = (ViewHolderDetailsOnLine) convertView
					.getTag();
		}
		viewHolderDetailsOnLine.name.setText(detailsOnLineItem.get(position).getName());
		return convertView;
	}
}
