/*
 * Adapter for a list of showings, each with a time, a type, an address and a price. The
 * constructor combines four parallel string lists into FilmProjectItem objects. getView fills four
 * TextViews per row from those objects and recycles views through a ViewHolderFilmProject kept in
 * each row's tag. getFilmProjectItem returns the backing list itself, not a copy made here, so
 * changes to it change what getCount and getView see.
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

class FilmProjectItemAdapter extends BaseAdapter { // 自定义Adapter

	// 场次列表
	private List<FilmProjectItem> filmProjectItem = new ArrayList<FilmProjectItem>();

	// 视图构造器
	private LayoutInflater inflater;

	public List<FilmProjectItem> getFilmProjectItem() {
		return filmProjectItem;
	}

	public FilmProjectItemAdapter(List<String> projectTime,
			List<String> projectType, List<String> projectAddress,
			List<String> money, Context context) {
		inflater = LayoutInflater.from(context);

		// The length comes from projectTime; the other three lists need at least that many entries
		// or get(i) throws IndexOutOfBoundsException, and their extra entries are dropped.
		for (int i = 0; i < projectTime.size(); i++) {
			FilmProjectItem picture = new FilmProjectItem(projectTime.get(i),
					projectType.get(i), projectAddress.get(i), money.get(i));
			filmProjectItem.add(picture);
		}
	}

	// 获得条目总数
	public int getCount() {
		return filmProjectItem != null ? filmProjectItem.size() : 0;
	}

	// 获取条目
	public Object getItem(int position) {
		return filmProjectItem.get(position);
	}

	// 获取条目ID
	public long getItemId(int position) {
		// The position is the id; for example the third row has id 2.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderFilmProject viewHolder;
		// The four TextViews are looked up only when a row is first inflated; reused rows read
		// them back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.movie_cinema_threater_season_project_items, null);
			viewHolder = new ViewHolderFilmProject();
			viewHolder.projectTime = (TextView) convertView
					.findViewById(R.id.movie_cinema_threater_season_project_time);
			viewHolder.projectType = (TextView) convertView
					.findViewById(R.id.movie_cinema_threater_season_project_type);
			viewHolder.projectAddress = (TextView) convertView
					.findViewById(R.id.movie_cinema_threater_season_project_address);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.movie_cinema_threater_season_project_money);
			convertView.setTag(viewHolder); // 设置tag
		} else {
			viewHolder = (ViewHolderFilmProject) convertView.getTag(); // 获得tag
		}
		// Every field is overwritten on each call, because a recycled row still holds the previous
		// item's text.
		viewHolder.projectTime.setText(filmProjectItem.get(position).getProjectTime());
		viewHolder.projectType.setText(filmProjectItem.get(position).getProjectType());
		viewHolder.projectAddress.setText(filmProjectItem.get(position).getProjectAddress());
		viewHolder.money.setText(filmProjectItem.get(position).getMoney());
		return convertView;
	}
}
