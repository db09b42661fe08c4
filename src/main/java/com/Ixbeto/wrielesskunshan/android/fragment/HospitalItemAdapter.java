/*
 * Adapts four parallel string lists (titles, image references, addresses, phone numbers) into
 * HospitalItem rows for a list view. The constructor pairs the lists by index, decodes one default
 * logo bitmap and creates an ImageLoader. getView reuses row views through a ViewHolderHospital
 * stored as the view's tag, fills the text fields, and shows the default logo before handing the
 * item's image reference to the loader. Callers can reach the item list and the loader through the
 * two getters.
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

class HospitalItemAdapter extends BaseAdapter {
	private List<HospitalItem> hospitalItem = new ArrayList<HospitalItem>();
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	private ImageSaveMemory imageSaveMemory;// 创建图片内存管理类
	/**
	 * Decoded once in the constructor and shared by every row as its placeholder picture.
	 */
	private Bitmap bitmap;// 定义图片

	public HospitalItemAdapter(List<String> titles, List<String> image,
			List<String> address, List<String> phoneNumber, Context context) {
		inflater = LayoutInflater.from(context);
		// The loop runs to the size of titles, so image, address and phoneNumber must each hold at
		// least that many entries or get throws IndexOutOfBoundsException; extra entries in longer
		// lists are ignored.
		for (int i = 0; i < titles.size(); i++) {
			HospitalItem picture = new HospitalItem(titles.get(i), image.get(i),
					address.get(i) ,phoneNumber.get(i));
			hospitalItem.add(picture);
		}
		mImageLoader = new ImageLoader(context, 100);
		// 实例化图片内存管理类
		imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(context,
				R.drawable.default_hospital_logo);

	}

	public List<HospitalItem> getHospitalItem() {
		return hospitalItem;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	// 继承方法
	@Override
	public int getCount() {
		return hospitalItem != null ? hospitalItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return hospitalItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHospital viewHolder;
		// A new row is inflated only when the list offers no recycled view; otherwise the holder
		// saved by setTag is reused, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hospital_item_detial, null);
			viewHolder = new ViewHolderHospital();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.hosptial_name);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.hosptial_photo);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.hosptial_address);
			viewHolder.phoneNumber = (TextView) convertView
					.findViewById(R.id.hosptial_phone_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderHospital) convertView.getTag();
		}
		viewHolder.title.setText(hospitalItem.get(position).getTitle());
		// The placeholder is set first so a recycled row does not keep showing the previous
		// hospital's picture while the loader works on this one.
		viewHolder.image.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(hospitalItem.get(position).getImageId(),
				viewHolder.image, false);
		viewHolder.address.setText(hospitalItem.get(position).getAddress());
		viewHolder.phoneNumber.setText(hospitalItem.get(position).getPhoneNumber());
		return convertView;
	}

}
