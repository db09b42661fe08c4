/*
 * Builds rows for a school list from three parallel string lists, joined by index into SchoolsItem
 * objects. Each row shows a name, an address with a fixed label in front and a picture. The
 * picture starts as a default bitmap decoded once in the constructor and is then handed to an
 * ImageLoader with the item's URL. Rows are recycled through a holder kept in the view's tag.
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

class SchoolsItemAdapter extends BaseAdapter {

	private List<SchoolsItem> schoolsItem = new ArrayList<SchoolsItem>();
	private LayoutInflater inflater;

	/** 图片加载器 */
	private ImageLoader mImageLoader;

	/** 图片缓存器 */
	private ImageSaveMemory imageSaveMemory;

	/** 默认图片的bitmap对象 */
	private Bitmap bitmap;

	/** 获取图片加载器 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Gives out the adapter's own list, so edits made through it affect the rows shown.
	 */
	public List<SchoolsItem> getSchoolsItem() {
		return this.schoolsItem;
	}

	/**
	 * name sets the row count. address and imageUrl must hold at least as many entries, or get(i)
	 * throws during construction.
	 */
	public SchoolsItemAdapter(List<String> name, List<String> address,
			List<String> imageUrl, Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < name.size(); i++) {
			SchoolsItem picture = new SchoolsItem(name.get(i), address.get(i),
					imageUrl.get(i));

			this.schoolsItem.add(picture);
		}
		// One loader serves every row of this adapter.
		mImageLoader = new ImageLoader(context, 100);
		imageSaveMemory = new ImageSaveMemory();
		// The same default drawable is decoded once and shared by all rows.
		bitmap = imageSaveMemory.readBitMap(context,
				R.drawable.default_school_news_shortcut);
	}

	@Override
	public int getCount() {
		return this.schoolsItem == null ? 0 : this.schoolsItem.size();
	}

	@Override
	public Object getItem(int position) {
		return this.schoolsItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderEduSch viewHolder = null;

		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.education_school_type_items, null);
			viewHolder = new ViewHolderEduSch();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.education_school_type_items_name);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.education_school_type_items_address);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.education_school_type_items_iamge);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderEduSch) convertView.getTag();
		}
		viewHolder.name.setText(this.schoolsItem.get(position).getName());
		// A fixed label string is put in front of the stored address.
		viewHolder.address.setText("地址"
				+ this.schoolsItem.get(position).getAddress());
		// The default bitmap is applied first, so a reused row does not keep the previous item's
		// picture before the loader is called.
		viewHolder.image.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(this.schoolsItem.get(position).getImageUrl(),
				viewHolder.image, false);

		return convertView;
	}

}
