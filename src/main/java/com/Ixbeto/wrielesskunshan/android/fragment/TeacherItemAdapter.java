/*
 * Adapts three parallel lists of teacher names, titles and photo URLs to list rows. The
 * constructor joins them by index into TeacherItem objects. getView reuses row views through a
 * ViewHolderTeacher kept in the view tag, sets the two texts, and asks the shared ImageLoader to
 * load the photo into the row's ImageView.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class TeacherItemAdapter extends BaseAdapter {
	private List<TeacherItem> pictures;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	
	public TeacherItemAdapter(List<String> teacherName,List<String> title,
			List<String> teacherPhotoUrl, Context context) {
		pictures = new ArrayList<TeacherItem>();
		inflater = LayoutInflater.from(context);
		// teacherName sets the count. title and teacherPhotoUrl need at least as many entries or
		// get throws IndexOutOfBoundsException, and any extra entries in them are ignored.
		for (int i = 0; i < teacherName.size(); i++) {
			TeacherItem picture = new TeacherItem(
					teacherName.get(i),title.get(i),teacherPhotoUrl.get(i));
			pictures.add(picture);
		}
		mImageLoader = new ImageLoader(context, 100);
	}

	/**
	 * Get image loader
	 * 
	 * @return mImageLoader
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Get pictures
	 * 
	 * @return pictures list
	 */
	public List<TeacherItem> getPictures() {
		return pictures;
	}

	@Override
	public int getCount() {
		return (pictures != null) ? pictures.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderTeacher viewHolder;

		// A new row is inflated and its three child views are looked up only when no recycled view
		// is passed in. The holder stored with setTag spares those lookups when a row is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.education_school_teacher_items, null);

			viewHolder = new ViewHolderTeacher();
			viewHolder.teacherName = (TextView) convertView.findViewById(R.id.education_school_teacher_name);
			viewHolder.title=(TextView)convertView.findViewById(R.id.education_school_teacher_schoolName);
			viewHolder.teacherPhoto = (ImageView) convertView.findViewById(R.id.education_school_teacher_photo);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderTeacher) convertView.getTag();
		}

		viewHolder.teacherName.setText(pictures.get(position).getTeacherName());
		viewHolder.title.setText(pictures.get(position).getTitle());
		mImageLoader.DisplayImage(pictures.get(position).getTeacherPhotoUrl(), viewHolder.teacherPhoto, false);

		return convertView;

	}

}
