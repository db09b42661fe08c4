/*
 * Adapts a list of activities to rows of a list view. The constructor zips ten parallel string
 * lists into LoveUnionActivityItem objects, creates one ImageLoader and decodes the default
 * picture once. getView then reuses row views through a holder kept in each view's tag and fills
 * them from the item at that position.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint's warning about inflating the row layout with a null parent in getView.
 */
@SuppressLint("InflateParams")
class LoveUnionActivityItemAdapter extends BaseAdapter {

	private List<LoveUnionActivityItem> loveUnionActivityItem = new ArrayList<LoveUnionActivityItem>();
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private ImageSaveMemory imageSaveMemory;
	private Bitmap bitmap;

	/**
	 * Returns the adapter's own list, not a copy, so changes made through it alter what the rows
	 * show once the adapter is notified with notifyDataSetChanged.
	 */
	public List<LoveUnionActivityItem> getLoveUnionActivityItem() {
		return loveUnionActivityItem;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public LoveUnionActivityItemAdapter(List<String> activityImage,
			List<String> activityDate, List<String> activityTitle,
			List<String> activityType, List<String> activityAddress,
			List<String> activityExpirationDate,
			List<String> activityOriginator,
			List<String> activityAttendedPeople,
			List<String> activityUnavailable, List<String> activityBalance,
			Context context) {

		inflater = LayoutInflater.from(context);

		// activityImage sets the row count; every other list needs at least as many entries or
		// get(i) throws IndexOutOfBoundsException, and entries beyond it are ignored. For example,
		// 3 images and 2 titles fail at i = 2.
		for (int i = 0; i < activityImage.size(); i++) {

			LoveUnionActivityItem picture = new LoveUnionActivityItem(
					activityImage.get(i), activityDate.get(i),
					activityTitle.get(i), activityType.get(i),
					activityAddress.get(i), activityExpirationDate.get(i),
					activityOriginator.get(i),
					activityAttendedPeople.get(i), activityUnavailable.get(i),
					activityBalance.get(i));

			loveUnionActivityItem.add(picture);

		}

		mImageLoader = new ImageLoader(context, 100);

		imageSaveMemory = new ImageSaveMemory();

		// Decoded once and shared by every row, rather than once per getView call.
		bitmap = imageSaveMemory.readBitMap(context,
				R.drawable.default_activity_image);
	}

	@Override
	public int getCount() {
		return loveUnionActivityItem != null ? loveUnionActivityItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return loveUnionActivityItem.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLoveUnionActivity viewHolder = null;
		// A null convertView means no recycled row is available: inflate one and cache its child
		// views in a holder so later reuse skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.love_union_activity_items,
					null);
			viewHolder = new ViewHolderLoveUnionActivity();
			viewHolder.activityImage = (ImageView) convertView
					.findViewById(R.id.love_union_activity_image);
			viewHolder.activityDate = (TextView) convertView
					.findViewById(R.id.love_union_activity_items_date);
			viewHolder.activityTitle = (TextView) convertView
					.findViewById(R.id.love_union_activity_items_title);
			viewHolder.activityType = (TextView) convertView
					.findViewById(R.id.love_union_activity_items_type);
			viewHolder.activityAddress = (TextView) convertView
					.findViewById(R.id.love_union_activity_items_address);

			viewHolder.activityExpirationDate = (TextView) convertView
					.findViewById(R.id.love_union_activity_items_deadline_for_registration);

			viewHolder.activityOriginator = (TextView) convertView
					.findViewById(R.id.love_union_activity_items_originator);

			viewHolder.activityAttendedPeople = (TextView) convertView
					.findViewById(R.id.love_union_activity_items_attended_people);

			viewHolder.activityUnavailable = (TextView) convertView
					.findViewById(R.id.love_union_activity_items_unavailable);
			viewHolder.activityBalance = (TextView) convertView
					.findViewById(R.id.love_union_activity_items_balance);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderLoveUnionActivity) convertView.getTag();
		}
		// Resetting to the default first matters for recycled rows, whose image view still holds
		// the previous row's picture when the new URL is handed to mImageLoader.
		viewHolder.activityImage.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(loveUnionActivityItem.get(position)
				.getActivityImage(), viewHolder.activityImage, false);
		viewHolder.activityDate.setText(loveUnionActivityItem.get(position)
				.getActivityDate());
		viewHolder.activityTitle.setText(loveUnionActivityItem.get(position)
				.getActivityTitle());
		viewHolder.activityType.setText(loveUnionActivityItem.get(position)
				.getActivityType());
		viewHolder.activityAddress.setText(loveUnionActivityItem.get(position)
				.getActivityAddress());
		viewHolder.activityExpirationDate
				.setText(loveUnionActivityItem.get(position)
						.getActivityExpirationDate());
		viewHolder.activityOriginator.setText(loveUnionActivityItem
				.get(position).getActivityOriginator());
		viewHolder.activityAttendedPeople.setText(loveUnionActivityItem
				.get(position).getActivityAttendedPeople());
		viewHolder.activityUnavailable.setText(loveUnionActivityItem.get(
				position).getActivityUnavailable());
		viewHolder.activityBalance.setText(loveUnionActivityItem.get(position)
				.getActivityBalance());
		return convertView;
	}
}
