/*
 * Pairs two parallel string lists into DynamicWorkItem rows and binds each row's title and time
 * into dynamic_work_items views, reusing recycled rows through a ViewHolderDynamicWork kept in the
 * view tag. getDynamicWorkItem returns the backing list itself, so changes made through it change
 * what getCount and getView return.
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

class DynamicWorkItemAdapter extends BaseAdapter {
	private List<DynamicWorkItem> dynamicWorkItem = new ArrayList<DynamicWorkItem>();// 所要显示的列表
	private LayoutInflater inflater;// 布局填充器

	public List<DynamicWorkItem> getDynamicWorkItem() {
		return dynamicWorkItem;
	}

	/**
	 * Pairs caseTitle.get(i) with caseNumber.get(i); caseNumber must have at least as many entries
	 * as caseTitle or get throws IndexOutOfBoundsException, and any extra numbers are ignored.
	 */
	public DynamicWorkItemAdapter(List<String> caseTitle,
			List<String> caseNumber, Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < caseTitle.size(); i++) {
			DynamicWorkItem dynamicWorkItems = new DynamicWorkItem(
					caseTitle.get(i), caseNumber.get(i));
			dynamicWorkItem.add(dynamicWorkItems);
		}
	}

	@Override
	public int getCount() {
		return dynamicWorkItem != null ? dynamicWorkItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dynamicWorkItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderDynamicWork viewHolderDynamicWork = null;
		// Inflates a row only when no recycled view is given and caches both TextViews in the tag
		// so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dynamic_work_items, null);
			viewHolderDynamicWork = new ViewHolderDynamicWork();
			viewHolderDynamicWork.dynamicWorkTitle = (TextView) convertView
					.findViewById(R.id.dynamic_work_items_title);
			viewHolderDynamicWork.dynamicWorkTime = (TextView) convertView
					.findViewById(R.id.dynamic_work_items_time);
			convertView.setTag(viewHolderDynamicWork);
		} else {
			viewHolderDynamicWork = (ViewHolderDynamicWork) convertView
					.getTag();
		}

		// Both texts are set on every bind because a recycled row still shows the previous item's
		// values.
		viewHolderDynamicWork.dynamicWorkTitle.setText(dynamicWorkItem.get(
				position).getDynamicWorkTitle());
		viewHolderDynamicWork.dynamicWorkTime.setText(dynamicWorkItem.get(
				position).getDynamicWorkTime());

		return convertView;
	}
}
