/*
 * Lists city news items, each row showing title, source and a bracketed time. The constructor zips
 * three parallel string lists into CityNewsItem objects. setPostItem can later swap in another
 * list. getView uses a ViewHolderCityNews cached in each row's tag so recycled rows skip view
 * lookups.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.CityNewsItem;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTwoCityNewsAdapter extends BaseAdapter {

	private List<CityNewsItem> cityNewsItem =new ArrayList<CityNewsItem>();
	
	private LayoutInflater inflater;

	/**
	 * Returns the live backing list, so changes made through it show in the list view after the
	 * next refresh.
	 */
	public List<CityNewsItem> getPostItem() {
		return cityNewsItem;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the list view updates
	 * only once that is called; a null list makes getCount return 0.
	 */
	public void setPostItem(List<CityNewsItem> cityNewsItem) {
		this.cityNewsItem = cityNewsItem;
	}

	public MainActivityTwoCityNewsAdapter(List<String> cityNewsTitle,List<String> source,List<String> newsTime,
			Context context) {
		
		inflater = LayoutInflater.from(context);

		// Titles set the row count; source and newsTime are read by the same index and must be at
		// least as long, or get(i) throws IndexOutOfBoundsException.
		for (int i = 0; i < cityNewsTitle.size(); i++) {
			CityNewsItem picture = new CityNewsItem(cityNewsTitle.get(i),source.get(i),newsTime.get(i));
			cityNewsItem.add(picture);
		}
		
	}

	@Override
	public int getCount() {
		// The null check matters here because setPostItem can assign null; getCount then reports
		// no rows, so getView and getItem are not asked for any.
		return (cityNewsItem != null) ? cityNewsItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cityNewsItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderCityNews viewHolder = null;
		// A new row is inflated and its three TextViews are found once; recycled rows take the
		// holder from their tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.city_news_items, null);

			viewHolder = new ViewHolderCityNews();
			viewHolder.cityNewsTitle=(TextView) convertView.findViewById(R.id.city_news_title);
			viewHolder.source=(TextView) convertView.findViewById(R.id.city_news_source);
			viewHolder.AddDatetime=(TextView) convertView.findViewById(R.id.city_news_time);
			
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderCityNews) convertView.getTag();
		}
			
			viewHolder.cityNewsTitle.setText(cityNewsItem.get(position).getCityNewsTitle());
			viewHolder.source.setText(cityNewsItem.get(position).getSource());
			// The time is wrapped in square brackets, so a stored value "T" is shown as "[T]".
			viewHolder.AddDatetime.setText("["+cityNewsItem.get(position).getAddDatetime()+"]");
		
		return convertView;
	}
}
