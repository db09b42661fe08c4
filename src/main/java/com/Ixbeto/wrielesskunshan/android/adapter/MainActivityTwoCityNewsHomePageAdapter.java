/*
 * Backs a list view of city news rows, each showing a title, a source and a bracketed time. The
 * constructor zips three parallel string lists into CityNewsItem objects held in one list, which
 * getCount, getItem and getView all read by position. setPostItem can later swap in a different
 * list, and getPostItem hands out the list itself.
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

public class MainActivityTwoCityNewsHomePageAdapter extends BaseAdapter
{
	/**
	 * Row data in display order: entry i is drawn at list position i.
	 */
	private List<CityNewsItem> cityNewsItem = new ArrayList<CityNewsItem>();
	private LayoutInflater inflater;
	
	public List<CityNewsItem> getPostItem() {
		return cityNewsItem;
	}

	public void setPostItem(List<CityNewsItem> cityNewsItem) {
		this.cityNewsItem = cityNewsItem;
	}

	/**
	 * Precondition: source and newsTime need at least as many entries as cityNewsTitle, because
	 * the loop runs to cityNewsTitle's size and reads the same index from each; a shorter list
	 * throws IndexOutOfBoundsException. An empty title list gives an empty adapter.
	 */
	public MainActivityTwoCityNewsHomePageAdapter(
			List<String> cityNewsTitle,List<String> source,List<String> newsTime, Context context) 
	{
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < cityNewsTitle.size(); i++) 
		{
			CityNewsItem picture = new CityNewsItem(cityNewsTitle.get(i),source.get(i),newsTime.get(i));
			cityNewsItem.add(picture);
		}

	}

	@Override
	public int getCount() 
	{
		// Reports zero rows if setPostItem was handed null.
		return cityNewsItem != null ? cityNewsItem.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return cityNewsItem.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is just the position, so it does not follow an item if the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolderHomePageCityNews viewHolder = null;
		// Only a fresh row inflates the layout and looks up its three TextViews; the holder is
		// kept in the tag so a recycled row skips the lookups.
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.city_news_items, null);
			viewHolder = new ViewHolderHomePageCityNews();
			
			viewHolder.cityNewsTitle = (TextView) convertView
					.findViewById(R.id.city_news_title);
			viewHolder.source = (TextView) convertView
					.findViewById(R.id.city_news_source);
			viewHolder.AddDatetime = (TextView) convertView
					.findViewById(R.id.city_news_time);

			convertView.setTag(viewHolder);
		} else 
		{
			viewHolder = (ViewHolderHomePageCityNews) convertView.getTag();
		}
		viewHolder.cityNewsTitle.setText(cityNewsItem.get(position).getCityNewsTitle());
		viewHolder.source.setText(cityNewsItem.get(position).getSource());
		// Example: a time of 10:30 is shown as [10:30].
		viewHolder.AddDatetime.setText("["+cityNewsItem.get(position).getAddDatetime()+"]");

		return convertView;
	}
}
