/*
 * Shows government-affairs entries in a list view, each row a title plus a publish time. The
 * constructor zips two parallel string lists into GovernmentAffairs objects held in one list. The
 * list view then calls getCount and getView, and getView recycles row views through a
 * ViewHolderGovernmentAffairs kept in each view's tag.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.GovernmentAffairs;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GovernmentAffairsAdapter extends BaseAdapter {

	/**
	 * Backing rows in display order, built once by the constructor; getGovernmentAffairs returns
	 * this same list, not a copy.
	 */
	private List<GovernmentAffairs> governmentAffairs =new ArrayList<GovernmentAffairs>();
	
	private LayoutInflater inflater;

	public List<GovernmentAffairs> getGovernmentAffairs() {
		return governmentAffairs;
	}

	/**
	 * Title and time lists are read by the same index, so the time list must have at least as many
	 * entries as the title list, or get(i) throws IndexOutOfBoundsException; extra time entries
	 * are ignored.
	 */
	public GovernmentAffairsAdapter(List<String> governmentAddairsTitle,List<String> governmentAddairsTime,Context context) {

		inflater = LayoutInflater.from(context);
		
		for (int i = 0; i < governmentAddairsTitle.size(); i++) {
			GovernmentAffairs picture = new GovernmentAffairs(governmentAddairsTitle.get(i),governmentAddairsTime.get(i));
			governmentAffairs.add(picture);
		}
	}

	@Override
	public int getCount() {
		// The list is created at declaration and never set to null here, so this always returns
		// its size; an empty title list gives 0 rows.
		return (governmentAffairs != null) ? governmentAffairs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return governmentAffairs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderGovernmentAffairs viewHolder = null;
		// A new row is inflated and its two TextViews are looked up only once; recycled rows reuse
		// the holder stored in the tag.
		if (convertView == null) {

			// Inflating with a null parent skips the parent's layout params, which is why the
			// class suppresses the InflateParams lint warning.
			convertView = inflater.inflate(R.layout.government_affairs_adapter_layout, null);

			viewHolder = new ViewHolderGovernmentAffairs();
			viewHolder.governmentAddairsTitle=(TextView) convertView.findViewById(R.id.government_affairs_adapter_layout_title);
			viewHolder.governmentAddairsTime=(TextView) convertView.findViewById(R.id.government_affairs_adapter_layout_time);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderGovernmentAffairs) convertView.getTag();
		}
			
			viewHolder.governmentAddairsTitle.setText(governmentAffairs.get(position).getGovernmentAddairsTitle());
			// The time is prefixed with a "published time" label, so a stored time "T" shows as
			// "发布时间：T".
			viewHolder.governmentAddairsTime.setText("发布时间："+governmentAffairs.get(position).getGovernmentAddairsTime());
		
		return convertView;
	}
}
