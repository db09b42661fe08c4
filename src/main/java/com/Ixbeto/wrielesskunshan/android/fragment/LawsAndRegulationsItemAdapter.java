/*
 * Wraps a list of title strings as LawsItem rows and renders each one as a single line of text. A
 * row is inflated only when none is recycled; otherwise the ViewHolderLaws stored in the view's
 * tag is reused.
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

class LawsAndRegulationsItemAdapter extends BaseAdapter {
	/**
	 * Holds one LawsItem per constructor title, in input order; rows are looked up here by
	 * position.
	 */
	private List<LawsItem> waterKonwledgeItem = new ArrayList<LawsItem>();
	private LayoutInflater inflater;

	public LawsAndRegulationsItemAdapter(List<String> title, Context context) {
		inflater = LayoutInflater.from(context);
		// An empty title list gives an adapter with zero rows.
		for (int i = 0; i < title.size(); i++) {
			LawsItem picture = new LawsItem(title.get(i));
			waterKonwledgeItem.add(picture);
		}
	}

	// 继承方法
	@Override
	public int getCount() {
		return waterKonwledgeItem != null ? waterKonwledgeItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return waterKonwledgeItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLaws viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.laws_and_regulations_items, null);
			viewHolder = new ViewHolderLaws();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.laws_and_regulations_items_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderLaws) convertView.getTag();
		}
		viewHolder.title
				.setText(waterKonwledgeItem.get(position).getName());
		return convertView;
	}

}
