/*
 * Backs a list of facility entries, each pairing an image URL with a name. The constructor turns
 * the two parallel lists into Facility objects. It also creates one ImageLoader and reads one
 * placeholder bitmap for all rows. getView shows the name, sets the placeholder and then hands the
 * URL to the loader, which fills the row's ImageView. getImageLoader returns that same shared
 * loader.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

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

class FacilityAdapter extends BaseAdapter { // 自定义Adapter

	// 图片
	private List<Facility> facility = new ArrayList<Facility>();

	// 视图构造器
	private LayoutInflater inflater;

	// 图片下载
	private ImageLoader mImageLoader;

	private ImageSaveMemory imageSaveMemory;
	private Bitmap bitmap;

	public FacilityAdapter(List<String> imageUrl, List<String> imageName,
			Context context) {
		inflater = LayoutInflater.from(context);

		// The count comes from imageUrl, so imageName needs at least as many entries or get(i)
		// throws, and extra names are dropped; for example 3 URLs with 2 names fails at i = 2.
		for (int i = 0; i < imageUrl.size(); i++) {
			Facility picture = new Facility(imageUrl.get(i), imageName.get(i));
			facility.add(picture);

		}
		// One loader is created per adapter and every row goes through it.
		mImageLoader = new ImageLoader(context, 200);
		imageSaveMemory = new ImageSaveMemory();
		// Read once here, then set on each row before DisplayImage is called, so a recycled view
		// starts from this default instead of the previous row's image.
		bitmap = imageSaveMemory.readBitMap(context, R.drawable.sports_default_image);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	// 获得图片总数
	public int getCount() {
		return facility != null ? facility.size() : 0;
	}

	// 获取图片
	public Object getItem(int position) {
		return facility.get(position);
	}

	// 获取图片ID
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderFacility viewHolder;
		// Only a fresh row is inflated and has its two child views looked up; a recycled
		// convertView carries its ViewHolderFacility in the tag, so findViewById is not repeated.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.sports_venues_facility_items, null);
			viewHolder = new ViewHolderFacility();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.sports_venues_facility_items_image);
			viewHolder.imageName = (TextView) convertView
					.findViewById(R.id.sports_venues_facility_items_name);
			convertView.setTag(viewHolder); // 设置tag
		} else {
			viewHolder = (ViewHolderFacility) convertView.getTag(); // 获得tag
		}
		viewHolder.imageName.setText(facility.get(position).getImageName());
		viewHolder.image.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(facility.get(position).getImageUrl(),
				viewHolder.image, false);

		return convertView;
	}
}
