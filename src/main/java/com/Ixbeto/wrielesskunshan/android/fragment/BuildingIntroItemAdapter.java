/*
 * Builds the list rows for building entries. The constructor joins six parallel string lists,
 * index by index, into BuildingIntroItem objects. getView then fills a recycled row through a view
 * holder. Each row first shows one shared placeholder bitmap, then passes the item's image address
 * to ImageLoader.DisplayImage, which loads the picture into that row's ImageView. getImageLoader
 * exposes the same loader to the owner.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

class BuildingIntroItemAdapter extends BaseAdapter {

	private List<BuildingIntroItem> buildingIntroItem = new ArrayList<BuildingIntroItem>();
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private ImageSaveMemory imageSaveMemory;
	private Bitmap bitmap;

	public BuildingIntroItemAdapter(List<String> names, List<String> areas,
			List<String> addresss, List<String> prices, List<String> images,
			List<String> states, Context context) {
		this.inflater = LayoutInflater.from(context);

		// The count comes from names.size() alone, so every other list must hold at least that
		// many entries. For example, 3 names with 2 prices throws IndexOutOfBoundsException at i =
		// 2, and extra entries in the other lists are ignored.
		for (int i = 0; i < names.size(); i++) {
			BuildingIntroItem picture = new BuildingIntroItem(names.get(i),
					areas.get(i), addresss.get(i), prices.get(i),
					images.get(i), states.get(i));
			buildingIntroItem.add(picture);
		}
		
		this.mImageLoader = new ImageLoader(context, 100);
		imageSaveMemory = new ImageSaveMemory();
		// The placeholder is decoded once here and shared by every row, rather than decoded again
		// for each getView call.
		bitmap = imageSaveMemory.readBitMap(context,
				R.drawable.estate_house_default_shortcut_image);
	}

	/**
	 * 获得一个图片加载
	 * 
	 * @return
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * 获取Item列表
	 * 
	 * @return
	 */
	public List<BuildingIntroItem> getBuildingIntroItem() {
		// Returns the adapter's own list rather than a copy, so changes a caller makes to it show
		// up in getCount and getView.
		return buildingIntroItem;
	}

	@Override
	public int getCount() {
		return buildingIntroItem != null ? buildingIntroItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return buildingIntroItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so it changes whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderBuildingIntro viewHolder;
		// Rows are inflated and their children looked up only when no recycled view is offered.
		// The holder stored as the tag lets recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.building_introduction_items, null);
			viewHolder = new ViewHolderBuildingIntro();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.building_introduction_items_name);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.building_introduction_items_address);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.building_introduction_items_price);
			viewHolder.area = (TextView) convertView
					.findViewById(R.id.building_introduction_items_area);
			viewHolder.photo = (ImageView) convertView
					.findViewById(R.id.building_introduction_items_photo);
			viewHolder.state = (TextView) convertView
					.findViewById(R.id.building_introduction_items_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderBuildingIntro) convertView.getTag();
		}
		viewHolder.name.setText(buildingIntroItem.get(position).getName());
		// The first row's name is drawn in opaque red and all others in black. Both branches are
		// needed, because a recycled view that once showed row 0 would otherwise keep the red
		// color.
		if (position == 0){
			viewHolder.name.setTextColor(0xffff0000);
		} else{
			viewHolder.name.setTextColor(Color.BLACK);
		}
		viewHolder.address.setText(buildingIntroItem.get(position).getAddress());
		viewHolder.price.setText(buildingIntroItem.get(position).getPrice());
		viewHolder.area.setText(buildingIntroItem.get(position).getArea());
		viewHolder.state.setText(buildingIntroItem.get(position).getState());
		
		//显示图片
		viewHolder.photo.setImageBitmap(bitmap);
		// The placeholder set just above clears the previous item's picture from a recycled row
		// until the loader supplies this item's image.
		mImageLoader.DisplayImage(buildingIntroItem.get(position).getImage(), viewHolder.photo, false);
		return convertView;

	}
}
