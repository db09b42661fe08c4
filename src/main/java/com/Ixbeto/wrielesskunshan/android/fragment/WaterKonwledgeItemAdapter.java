/*
 * Feeds water-knowledge titles to a list view, one row per title. The constructor wraps each
 * string of the array in a WaterKonwledgeItem, and getView shows each item's getName() in a
 * recycled or newly inflated row, caching the title TextView in a ViewHolderWaterKonwledge stored
 * in the row's tag.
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

class WaterKonwledgeItemAdapter extends BaseAdapter {
	private List<WaterKonwledgeItem> waterKonwledgeItem = new ArrayList<WaterKonwledgeItem>();

	private LayoutInflater inflater;

	/**
	 * An empty array yields an adapter with no rows, and a null array throws NullPointerException
	 * on title.length.
	 */
	public WaterKonwledgeItemAdapter(String[] title, Context context) {
		inflater = LayoutInflater.from(context);
		/**
		 * 初始化每一个水知识item信息。
		 */
		for (int i = 0; i < title.length; i++) {
			WaterKonwledgeItem picture = new WaterKonwledgeItem(title[i]);
			waterKonwledgeItem.add(picture);
		}
	}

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
		// Uses the position as the id, so an id follows the slot, not the title.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderWaterKonwledge viewHolder;
		// Inflation and the findViewById lookup happen only when no row is recycled; recycled rows
		// reuse the holder kept in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.water_knowledge_items, null);
			/**
			 * 初始化viewHolder中的布局
			 */
			viewHolder = new ViewHolderWaterKonwledge();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.water_konwledge_item_title);
			/**
			 * 把视图和viewHolder对象关联
			 */
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderWaterKonwledge) convertView.getTag();
		}
		/**
		 * 设置item上的title值
		 */
		viewHolder.title.setText(waterKonwledgeItem.get(position).getName());
		return convertView;
	}

}
