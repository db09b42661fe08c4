/*
 * Lists course names in rows of the sports_fitness_club_class_items layout. The constructor wraps
 * each name in a ClubClass, so the row count equals the size of className. Rows are recycled
 * through a ViewHolderClubClass kept in the view's tag.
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

class ClubClassAdapter extends BaseAdapter{

	private List<ClubClass> clubClass = new ArrayList<ClubClass>();
	private LayoutInflater inflater;

	public ClubClassAdapter(List<String> className, Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < className.size(); i++) {
			ClubClass picture = new ClubClass(className.get(i));
			clubClass.add(picture);
		}

	}

	@Override
	public int getCount() {
		return (clubClass != null) ? clubClass.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return clubClass.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderClubClass viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sports_fitness_club_class_items, null);
			viewHolder = new ViewHolderClubClass();
			viewHolder.calssName = (TextView)convertView.findViewById(R.id.fitness_club_calss_items_name);
			convertView.setTag(viewHolder);
		} else {
			// A reused row already holds its TextView in the tag, so only its text is replaced
			// below.
			viewHolder = (ViewHolderClubClass) convertView.getTag();
		}
		
		viewHolder.calssName.setText(clubClass.get(position).getCalssName());
		return convertView;

	}
}
