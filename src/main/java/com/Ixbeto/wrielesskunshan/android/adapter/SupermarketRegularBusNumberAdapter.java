/*
 * Lists bus runs, each row showing an arrival time and a departure time with Chinese label
 * prefixes. The constructor pairs the two time lists by index into RegularBusNumber objects.
 * getView takes the ViewHolderRegularBusNumber from a recycled row's tag, or inflates a new row
 * and stores one.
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

public class SupermarketRegularBusNumberAdapter extends BaseAdapter {

	private List<RegularBusNumber> regularBusNumber = new ArrayList<RegularBusNumber>();

	// 布局加载器
	private LayoutInflater inflater;

	/**
	 * 根据班次时间创建适配器
	 * 
	 * @param arriveTime
	 *            到达时间
	 * @param leaveTime
	 *            出发时间
	 * @param context
	 *            上下文
	 */
	public SupermarketRegularBusNumberAdapter(List<String> arriveTime,
			List<String> leaveTime, Context context) {
		inflater = LayoutInflater.from(context);
		// Row count follows arriveTime. leaveTime must have at least as many items or get throws,
		// and any extra leave times are ignored.
		for (int i = 0; i < arriveTime.size(); i++) {
			RegularBusNumber picture = new RegularBusNumber(arriveTime.get(i),
					leaveTime.get(i));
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

		ViewHolderRegularBusNumber viewHolder = null;
		// Views are looked up only for a freshly inflated row; the tag carries them for recycled
		// ones.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.supermarket_regular_bus_number_adapter_layout,
							null);
			viewHolder = new ViewHolderRegularBusNumber();

			viewHolder.arriveTime = (TextView) convertView
					.findViewById(R.id.supermarket_regular_bus_number_adapter_layout_arrive_time);

			viewHolder.leaveTime = (TextView) convertView
					.findViewById(R.id.supermarket_regular_bus_number_adapter_layout_leave_time);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderRegularBusNumber) convertView.getTag();
		}

		// Both fields are set on every call, so a recycled row never keeps the previous position's
		// times.
		viewHolder.arriveTime.setText("到达时间： "
				+ regularBusNumber.get(position).getArriveTime());
		viewHolder.leaveTime.setText("出发时间： "
				+ regularBusNumber.get(position).getLeaveTime());

		return convertView;

	}

}
