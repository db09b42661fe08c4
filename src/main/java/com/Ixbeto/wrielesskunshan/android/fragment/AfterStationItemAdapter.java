/*
 * Supplies rows for a list of bus lines, each row showing a line name with its from and to
 * stations. The constructor zips three parallel arrays into BusStationAfterBusItem objects, and
 * getView reuses row views through a holder kept in the view tag.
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

class AfterStationItemAdapter extends BaseAdapter {
	
	private List<BusStationAfterBusItem> afterStationItem=new ArrayList<BusStationAfterBusItem>();
	
	private LayoutInflater inflater;
	
	/**
	 * Row i takes name[i], fromStation[i] and toStation[i]; the other two arrays must be at least
	 * as long as name or indexing throws, and any extra entries are ignored.
	 */
	public AfterStationItemAdapter(String[] name,String[] fromStation,String[] toStation,Context context){
		inflater=LayoutInflater.from(context);
		for(int i=0;i<name.length;i++){
			BusStationAfterBusItem picture=new BusStationAfterBusItem(name[i],fromStation[i],toStation[i]);
			afterStationItem.add(picture);
		}
	}

	@Override
	public int getCount() {
		return afterStationItem!=null?afterStationItem.size():0;
	}

	@Override
	public Object getItem(int position) {
		return afterStationItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderAfterStation viewHolder=null;
		// Ids are looked up only for freshly inflated rows; recycled rows take their holder from
		// the tag, and all three texts are rewritten on every bind.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.station_after_bus_items, null);
			viewHolder=new ViewHolderAfterStation();
			viewHolder.name=(TextView) convertView.findViewById(R.id.station_after_bus_line_name);
			viewHolder.fromStation=(TextView) convertView.findViewById(R.id.station_after_bus_line_from);
			viewHolder.toStation=(TextView) convertView.findViewById(R.id.station_after_bus_line_to);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolderAfterStation) convertView.getTag();
		}
		viewHolder.name.setText(afterStationItem.get(position).getName());
		viewHolder.fromStation.setText(afterStationItem.get(position).getFromStation());
		viewHolder.toStation.setText(afterStationItem.get(position).getToStation());
		return convertView;
	}

}
