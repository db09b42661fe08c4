/*
 * Feeds a list view with test-notice rows, each holding a title and a publish date taken from the
 * same index of two parallel lists. Rows are inflated once and recycled through a view holder
 * stored in the view's tag. The date is shown after a fixed label.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams") class StudentsTestItemAdapter extends BaseAdapter {

	private List<StudentsTestItem> studentsTestItem = new ArrayList<StudentsTestItem>();
	
	private LayoutInflater inflater;

	/**
	 * Hands out the backing list itself, so additions made through it are shown after
	 * notifyDataSetChanged.
	 */
	public List<StudentsTestItem> getStudentsTestItem() {
		return studentsTestItem;
	}

	/**
	 * The row count follows titles.size(). publishDate needs at least as many entries, or get(i)
	 * throws IndexOutOfBoundsException at the first index past its end.
	 */
	public StudentsTestItemAdapter(List<String> titles,
			List<String> publishDate, Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < titles.size(); i++) {
			StudentsTestItem picture = new StudentsTestItem(titles.get(i),
					publishDate.get(i));
			studentsTestItem.add(picture);
		}
	}

	
	@Override
	public int getCount() {
		return studentsTestItem != null ? studentsTestItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return studentsTestItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderEduStudentsTest holder = null;
		// Only a fresh view is inflated and has its two text views cached in the tag; a recycled
		// view reuses the holder it already carries.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.education_students_test_item, null);
			holder = new ViewHolderEduStudentsTest();
			holder.title = (TextView) convertView.findViewById(R.id.title_student_test_item);
			holder.publishDate = (TextView) convertView.findViewById(R.id.publish_date_sutdent_test_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderEduStudentsTest) convertView.getTag();
		}
		holder.title.setText(studentsTestItem.get(position).getTitle());
		// The label is added on every bind, so the stored date stays bare and the text is rebuilt
		// each time a row is reused.
		holder.publishDate.setText("发布时间："+studentsTestItem.get(position).getPublishDate());
		return convertView;
	}

}
