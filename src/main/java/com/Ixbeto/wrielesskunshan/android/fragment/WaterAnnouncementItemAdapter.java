/*
 * Feeds water-supply outage notices to a list view, one row per notice showing its time, affected
 * area and cause. The constructor combines three parallel string lists into WaterAnnouncementItem
 * objects, and getView fills a recycled or newly inflated row through a
 * ViewHolderWaterAnnouncement cached in the row's tag.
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

class WaterAnnouncementItemAdapter extends BaseAdapter {
	private List<WaterAnnouncementItem> waterAnnouncementItem = new ArrayList<WaterAnnouncementItem>();

	private LayoutInflater inflater;

	/**
	 * The loop length comes from title, so info and waterCauses must hold at least as many entries
	 * or get throws IndexOutOfBoundsException; extra entries are ignored, and each info entry
	 * becomes the item's area.
	 */
	public WaterAnnouncementItemAdapter(List<String> title, List<String> info,
			List<String> waterCauses, Context context) {
		inflater = LayoutInflater.from(context);
		/**
		 * 初始化每一个停水公告item信息。
		 */
		for (int i = 0; i < title.size(); i++) {
			WaterAnnouncementItem picture = new WaterAnnouncementItem(
					title.get(i), info.get(i), waterCauses.get(i));
			waterAnnouncementItem.add(picture);
		}
	}

	/**
	 * Returns the adapter's own list field, not a copy, so callers see and change the same items
	 * the rows are drawn from.
	 */
	public List<WaterAnnouncementItem> getWaterAnnouncementItem() {
		return waterAnnouncementItem;
	}

	@Override
	public int getCount() {
		return waterAnnouncementItem != null ? waterAnnouncementItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return waterAnnouncementItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an id follows the slot, not the notice, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderWaterAnnouncement viewHolder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// three TextViews are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.water_announcement_items,
					null);
			/**
			 * 初始化viewHolder中的布局
			 */
			viewHolder = new ViewHolderWaterAnnouncement();
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.water_cut_off_time);
			viewHolder.area = (TextView) convertView
					.findViewById(R.id.water_supply_range);
			viewHolder.waterCauses = (TextView) convertView
					.findViewById(R.id.water_water_causes);
			/**
			 * 把视图和viewHolder对象关联
			 */
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderWaterAnnouncement) convertView.getTag();
		}
		/**
		 * 设置item上的时间、范围和原因
		 */
		viewHolder.time.setText(waterAnnouncementItem.get(position).getTime());
		viewHolder.area.setText(waterAnnouncementItem.get(position)
				.getAddress());
		viewHolder.waterCauses.setText(waterAnnouncementItem.get(position)
				.getWaterCauses());
		return convertView;
	}

}
