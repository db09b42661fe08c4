/*
 * Adapts a vehicle's violation records to list rows. The constructor zips four parallel string
 * lists into MotorVehicleItem objects, one per index. getView writes an item's four values into a
 * row layout, reusing recycled rows through a holder stored as the row's tag.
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

class MotorVehicleItemAdapter extends BaseAdapter {
	/**
	 * 用来导入布局
	 */
	private LayoutInflater inflater;
	private List<MotorVehicleItem> motorVehicleItem = new ArrayList<MotorVehicleItem>();

	public MotorVehicleItemAdapter(List<String> time, List<String> address,
			List<String> behavior, List<String> forfeit, Context context) {
		inflater = LayoutInflater.from(context);
		// The time list sets the row count. The other three lists must have at least as many
		// entries, or get throws IndexOutOfBoundsException.
		for (int i = 0; i < time.size(); i++) {
			MotorVehicleItem picture = new MotorVehicleItem(time.get(i),
					address.get(i), behavior.get(i), forfeit.get(i));
			motorVehicleItem.add(picture);
		}
	}

	@Override
	public int getCount() {
		return motorVehicleItem != null ? motorVehicleItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return motorVehicleItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it stays stable only while the item list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderMotorVehicle viewHolder;
		// findViewById次数过多效率过低，使用一个类进行封装适高效率
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.motor_vehicle_item, null);
			viewHolder = new ViewHolderMotorVehicle();
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.motor_vehicle_item_time);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.motor_vehicle_item_address);
			viewHolder.behavior = (TextView) convertView
					.findViewById(R.id.motor_vehicle_item_behavior);
			viewHolder.forfeit = (TextView) convertView
					.findViewById(R.id.motor_vehicle_item_forfeit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderMotorVehicle) convertView.getTag();
		}
		// Every field is set on each call, because a recycled row still shows the values of the
		// item it last displayed.
		viewHolder.time.setText(motorVehicleItem.get(position).getTime());
		viewHolder.address.setText(motorVehicleItem.get(position).getAddress());
		viewHolder.behavior.setText(motorVehicleItem.get(position)
				.getBehavior());
		viewHolder.forfeit.setText(motorVehicleItem.get(position).getForfeit());
		return convertView;
	}
}
