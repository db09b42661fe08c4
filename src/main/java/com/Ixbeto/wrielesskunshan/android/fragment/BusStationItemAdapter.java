/*
 * Adapter that shows an array of station names, one row per name, in the bus_station_items layout.
 * It caches each row's TextView in a ViewHolderBusStation stored as the row's tag.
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
 * 获取身边公交站点（适配器）
 *
 */
@SuppressLint("InflateParams")
class BusStationItemAdapter extends BaseAdapter {

	// 定义一个存储公交站点的列表
	private List<BusStationItem> busStationItem = new ArrayList<BusStationItem>();
	// inflater
	private LayoutInflater inflater;

	/**
	 * 获取公交站点的名字从activity中
	 * @param name
	 * @param context
	 */
	public BusStationItemAdapter(String[] name, Context context) {
		// Wraps each name in order, so row i shows name[i], the same index BusFragment reads from
		// its station array.
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < name.length; i++) {
			// 创建列表条目实例
			BusStationItem picture = new BusStationItem(name[i]);
			// 添加数据到公交站点列表
			busStationItem.add(picture);
		}

	}

	/**
	 * 获取长度
	 */
	public int getCount() {

		return busStationItem != null ? busStationItem.size() : 0;
	}

	/**
	 * 获取items
	 */
	public Object getItem(int position) {

		return busStationItem.get(position);
	}

	/**
	 * 获取条目ID
	 */
	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	/**
	 * 获取view
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 定义内部类
		ViewHolderBusStation viewHolder;
		// A new row is inflated and its holder built only when no recycled view is offered; a
		// recycled row reuses the holder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bus_station_items, null);
			viewHolder = new ViewHolderBusStation();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.bus_station_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderBusStation) convertView.getTag();
		}
		viewHolder.name.setText(busStationItem.get(position).getName());
		return convertView;
	}
}
