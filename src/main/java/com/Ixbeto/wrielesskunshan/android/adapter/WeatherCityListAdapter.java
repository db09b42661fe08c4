/*
 * Feeds a list widget with one row per city name: the constructor wraps each given name in a
 * WeatherCity, and getView inflates or reuses a row layout through a holder kept in the view tag,
 * then writes the city name into it. The backing list is built once and getWeatherCity returns
 * that same list, so a caller that changes it changes what the adapter shows.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.WeatherCity;

import java.util.ArrayList;
import java.util.List;

public class WeatherCityListAdapter extends BaseAdapter {
	
	/**
	 * Row data in the order of the names passed to the constructor; it is never reassigned, so the
	 * null check in getCount always takes the size branch.
	 */
	private List<WeatherCity> weatherCity=new ArrayList<WeatherCity>();
	
	private LayoutInflater inflater;
	
	public WeatherCityListAdapter(List<String> cityName,Context context){
		inflater=LayoutInflater.from(context);
		for(int i=0;i<cityName.size();i++){
			WeatherCity picture=new WeatherCity(cityName.get(i));
			weatherCity.add(picture);
		}
	}
	
	public List<WeatherCity> getWeatherCity() {
		return weatherCity;
	} 
	
	@Override
	public int getCount() {
		return weatherCity!=null?weatherCity.size():0;
	}

	@Override
	public Object getItem(int position) {
		return weatherCity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderWeatherCity viewHolder=null;
		// A recycled row already carries its holder in its tag, so the three lookups by id run
		// only when a row is freshly inflated.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.weather_city_list_adapter_layout, null);
			viewHolder=new ViewHolderWeatherCity();
			viewHolder.cityName=(TextView) convertView.findViewById(R.id.weather_city_list_adapter_layout_city_name);
			viewHolder.coating=(TextView) convertView.findViewById(R.id.tv_coating);
			viewHolder.functions=(TextView) convertView.findViewById(R.id.tv_functions);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolderWeatherCity) convertView.getTag();
		}
		viewHolder.cityName.setText(weatherCity.get(position).getCityName());
		// 0 is View.VISIBLE; visibility and clickability are reset on every bind because a reused
		// row may have been shown for another position.
		viewHolder.coating.setVisibility(0);
		viewHolder.functions.setClickable(false);
		return convertView;
	}
	


}
