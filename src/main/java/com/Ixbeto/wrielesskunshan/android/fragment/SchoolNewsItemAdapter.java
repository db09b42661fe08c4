/*
 * Builds rows for a school news list from four parallel string lists, joined by index into
 * SchoolNewsItem objects. Each row shows a title, a summary and a date. Its picture is first set
 * to a default bitmap decoded once in the constructor, then handed to an ImageLoader with the
 * item's URL. Row views are recycled through a holder kept in the view's tag.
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

@SuppressLint("InflateParams")
class SchoolNewsItemAdapter extends BaseAdapter {

	private List<SchoolNewsItem> schoolNewsItem = new ArrayList<SchoolNewsItem>();
	private LayoutInflater inflater;
	/** 图片加载器 */
	private ImageLoader mImageLoader;

	/** 图片缓存器 */
	private ImageSaveMemory imageSaveMemory;

	/** 默认图片的bitmap对象 */
	private Bitmap bitmap;

	/** 获取图片加载器 */
	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it change what
	 * the adapter serves.
	 */
	public List<SchoolNewsItem> getSchoolNewsItem() {
		return this.schoolNewsItem;
	}

	/**
	 * The row count follows title. Each of the other three lists must be at least as long, or
	 * get(i) throws while the constructor is running.
	 */
	public SchoolNewsItemAdapter(List<String> title, List<String> jianjie,
			List<String> date, List<String> url, Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < title.size(); i++) {
			SchoolNewsItem picture = new SchoolNewsItem(title.get(i), jianjie
					.get(i), date.get(i), url.get(i));

			this.schoolNewsItem.add(picture);
		}
		// A single loader is built per adapter and shared by every row.
		mImageLoader = new ImageLoader(context, 100);
		imageSaveMemory = new ImageSaveMemory();
		// The default picture is decoded once here and reused for every row.
		bitmap = imageSaveMemory.readBitMap(context,
				R.drawable.default_school_news_shortcut);
	}

	@Override
	public int getCount() {
		return this.schoolNewsItem == null ? 0 : this.schoolNewsItem.size();
	}

	@Override
	public Object getItem(int position) {
		return this.schoolNewsItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderEduNews viewHolder = null;

		// A holder is created only for a freshly inflated row. A recycled row gets its holder back
		// from the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.education_school_news_item,
					null);
			viewHolder = new ViewHolderEduNews();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.title_school_news_item);
			viewHolder.photo = (ImageView) convertView
					.findViewById(R.id.school_news_photo);
			viewHolder.jianjie = (TextView) convertView
					.findViewById(R.id.school_news_jianjie);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.school_news_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderEduNews) convertView.getTag();
		}
		viewHolder.title.setText(this.schoolNewsItem.get(position).getTitle());
		viewHolder.jianjie.setText(this.schoolNewsItem.get(position)
				.getJianjie());
		viewHolder.date.setText(this.schoolNewsItem.get(position).getDate());
		// The default bitmap is set before the loader is called, so a recycled row starts from the
		// default picture rather than the last item's.
		viewHolder.photo.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(this.schoolNewsItem.get(position).getUrl(),
				viewHolder.photo, false);

		return convertView;
	}

}
