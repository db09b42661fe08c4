/*
 * Turns four index-aligned lists of cinema name, address, phone number and distance into
 * CinemaItems objects. Each object is shown in a movie_cinema_items row. The count comes from
 * cinemaName, so a shorter address, phone or distance list makes the constructor throw
 * IndexOutOfBoundsException. Rows are recycled: a ViewHolderCinema stored in each row's tag holds
 * its four TextViews, so lookups happen only when a row is first inflated.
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
class CinemaItemsAdapter extends BaseAdapter {

	private List<CinemaItems> cinemaItems = new ArrayList<CinemaItems>();
	private LayoutInflater inflater;

	public CinemaItemsAdapter(List<String> cinemaName,List<String> cinemaAddress,List<String> cinemaPhoneNum,
			List<String> cinemaDistance, Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < cinemaName.size(); i++) {
			CinemaItems picture = new CinemaItems(cinemaName.get(i),cinemaAddress.get(i),cinemaPhoneNum.get(i),
					cinemaDistance.get(i));
			cinemaItems.add(picture);
		}

	}

	@Override
	public int getCount() {
		// Returns the number of entries built in the constructor, which is the size of cinemaName.
		return (cinemaItems != null) ? cinemaItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cinemaItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderCinema viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.movie_cinema_items, null);
			viewHolder = new ViewHolderCinema();
			viewHolder.cinemaName = (TextView)convertView.findViewById(R.id.movie_cinema_name);
			viewHolder.cinemaAddress = (TextView)convertView.findViewById(R.id.movie_cinema_address);
			viewHolder.cinemaPhoneNum = (TextView)convertView.findViewById(R.id.movie_cinema_phone_number);
			viewHolder.cinemaDistance = (TextView)convertView.findViewById(R.id.movie_cinema_items_distance);
			convertView.setTag(viewHolder);
		} else {
			// Recycled rows reuse their holder; every call overwrites all four texts, so no stale
			// value from an earlier row remains.
			viewHolder = (ViewHolderCinema) convertView.getTag();
		}
		
		viewHolder.cinemaName.setText(cinemaItems.get(position)
				.getCinemaName());
		viewHolder.cinemaAddress.setText(cinemaItems.get(position)
				.getCinemaAddress());
		viewHolder.cinemaPhoneNum.setText(cinemaItems.get(position).getCinemaPhoneNum());
		viewHolder.cinemaDistance.setText(cinemaItems.get(position).getCinemaDistance());

		return convertView;

	}
}
