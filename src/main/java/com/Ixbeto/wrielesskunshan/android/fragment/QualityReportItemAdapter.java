/*
 * Turns an array of strings into list rows. The constructor wraps each string in a
 * QualityReportItem, keeping array order. getView inflates a row only when no recycled view is
 * offered. It keeps the row's title TextView in a holder stored as the view's tag, so later calls
 * skip the lookup.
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

class QualityReportItemAdapter extends BaseAdapter {

	private List<QualityReportItem> qualityReportItem = new ArrayList<QualityReportItem>();
	private LayoutInflater inflater;

	/**
	 * Every element of the array, duplicates included, becomes its own row at the same index.
	 */
	public QualityReportItemAdapter(String[] position,Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < position.length; i++) {
			QualityReportItem picture = new QualityReportItem(position[i]);
			this.qualityReportItem.add(picture);
		}
	}

	@Override
	public int getCount() {
		return this.qualityReportItem == null ? 0
				: this.qualityReportItem.size();
	}

	@Override
	public Object getItem(int position) {
		return this.qualityReportItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderQualityReportItemt viewHolder = null;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.quality_report_item, null);
			viewHolder = new ViewHolderQualityReportItemt();
			viewHolder.position = (TextView) convertView.findViewById(R.id.quality_report_item_title);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderQualityReportItemt) convertView.getTag();
		}
		// This runs for both new and recycled rows, so a reused view always gets the text of the
		// current position.
		viewHolder.position.setText(this.qualityReportItem.get(position).getPosition());

		return convertView;
	}

}
