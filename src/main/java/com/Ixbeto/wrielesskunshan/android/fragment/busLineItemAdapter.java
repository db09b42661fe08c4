/*
 * Adapts three parallel string arrays into a list of bus-line rows, each built from the same index
 * of all three, and binds them to the station_after_bus_items layout through a cached view holder.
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

@SuppressLint("InflateParams")
class busLineItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BusStationBusLineItem> busLineItem;

	/**
	 * The length of name sets the row count, and fromStation and toStation must be at least as
	 * long or the loop throws ArrayIndexOutOfBoundsException. With a name array of length 3, rows
	 * 0 to 2 pair name[i] with fromStation[i] and toStation[i].
	 */
	public busLineItemAdapter(String[] name, String[] fromStation,
			String[] toStation, Context context) {
		busLineItem = new ArrayList<BusStationBusLineItem>();
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < name.length; i++) {

			BusStationBusLineItem picture = new BusStationBusLineItem(name[i],
					fromStation[i], toStation[i]);
			busLineItem.add(picture);
		}
	}

	@Override
	public int getCount() {
		return busLineItem != null ? busLineItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return busLineItem.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderBusLine viewHolder;
		// A fresh row is inflated, and its three TextViews are looked up once and stored in the
		// tag; a recycled row reuses that holder and skips the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.station_after_bus_items,
					null);
			viewHolder = new ViewHolderBusLine();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.station_after_bus_line_name);
			viewHolder.fromStation = (TextView) convertView
					.findViewById(R.id.station_after_bus_line_from);
			viewHolder.toStation = (TextView) convertView
					.findViewById(R.id.station_after_bus_line_to);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderBusLine) convertView.getTag();
		}
		viewHolder.name.setText(busLineItem.get(position).getName());
		viewHolder.fromStation.setText(busLineItem.get(position)
				.getFromStation());
		viewHolder.toStation.setText(busLineItem.get(position)
				.getToStation());
		return convertView;
	}
}
