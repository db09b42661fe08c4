/*
 * Lists bus stops with the arrival time at each, one RegularBusNumberInfo per row. The constructor
 * pairs station names and times by index. getView inflates and caches a
 * ViewHolderRegularBusNumberInfo for new rows, reuses it from the tag for recycled ones, and
 * writes both labeled strings each time.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

public class SupermarketRegularBusNumberInfoAdapter extends BaseAdapter {

	private List<RegularBusNumberInfo> regularBusNumber = new ArrayList<RegularBusNumberInfo>();

	// 布局加载器
	private LayoutInflater inflater;

	/**
	 * 根据站点和时间创建适配器
	 * 
	 * @param busStationName
	 *            公交站点名称
	 * @param arriveTime
	 *            到达时间
	 * @param context
	 *            上下文
	 */
	public SupermarketRegularBusNumberInfoAdapter(List<String> busStationName,
			List<String> arriveTime, Context context) {
		inflater = LayoutInflater.from(context);
		// The count comes from busStationName. arriveTime needs at least that many items,
		// otherwise get throws IndexOutOfBoundsException.
		for (int i = 0; i < busStationName.size(); i++) {
			RegularBusNumberInfo picture = new RegularBusNumberInfo(busStationName.get(i),
					arriveTime.get(i));
			regularBusNumber.add(picture);
		}
	}

	@Override
	public int getCount() {
		return (regularBusNumber != null) ? regularBusNumber.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return regularBusNumber.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolderRegularBusNumberInfo viewHolder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.supermarket_regular_bus_number_info_adapter_layout,
							null);
			viewHolder = new ViewHolderRegularBusNumberInfo();

			// The station name goes into the view whose id ends in _arrive_time, and the arrival
			// time into the one ending in _leave_time. Layout edits must keep that pairing.
			viewHolder.busStationName = (TextView) convertView
					.findViewById(R.id.supermarket_regular_bus_number_info_adapter_layout_arrive_time);

			viewHolder.arriveTime = (TextView) convertView
					.findViewById(R.id.supermarket_regular_bus_number_info_adapter_layout_leave_time);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderRegularBusNumberInfo) convertView.getTag();
		}

		// The label and value are rewritten on every call, so recycled rows show this position's
		// data.
		viewHolder.busStationName.setText("公交站点： "
				+ regularBusNumber.get(position).getBusStationName());
		viewHolder.arriveTime.setText("到达时间： "
				+ regularBusNumber.get(position).getArriveTime());

		return convertView;

	}

}
