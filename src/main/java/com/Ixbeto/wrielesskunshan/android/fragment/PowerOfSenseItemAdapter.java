/*
 * Adapts power-usage entries for a ListView. The constructor pairs the title and info arrays by
 * index into PowerOfSenseItem objects, and getView fills each recycled row with an item's name and
 * address.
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
 * 用电感知适配器
 * 
 */
@SuppressLint("InflateParams")
class PowerOfSenseItemAdapter extends BaseAdapter {
	/**
	 * Assigned at declaration and filled only by the constructor, so getCount returns exactly as
	 * many entries as the title array had.
	 */
	private List<PowerOfSenseItem> powerOfSenseItem = new ArrayList<PowerOfSenseItem>();
	private LayoutInflater inflater;

	/**
	 * 将 listView item 集中到 List 列表中
	 * 
	 * @param title
	 * @param info
	 * @param context
	 */
	public PowerOfSenseItemAdapter(String[] title, String[] info,
			Context context) {
		inflater = LayoutInflater.from(context);
		// The loop length comes from title, so info must be at least as long: extra info entries
		// are dropped, and a shorter info array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < title.length; i++) {
			PowerOfSenseItem picture = new PowerOfSenseItem(title[i], info[i]);
			powerOfSenseItem.add(picture);
		}
	}

	@Override
	public int getCount() {
		return (powerOfSenseItem != null) ? powerOfSenseItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return powerOfSenseItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderPowerOfSense viewHolder;
		// A row is inflated only when there is no recycled view, and its holder is stored in the
		// tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.electricity_sense_item,
					null);
			viewHolder = new ViewHolderPowerOfSense();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.electricy_sense_item_title);
			viewHolder.info = (TextView) convertView
					.findViewById(R.id.electricy_sense_item_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderPowerOfSense) convertView.getTag();
		}
		// The name fills the title view and the address fills the info view, matching the order of
		// the constructor's arguments.
		viewHolder.title.setText(powerOfSenseItem.get(position).getName());
		viewHolder.info.setText(powerOfSenseItem.get(position).getAddress());
		return convertView;
	}

}
