/*
 * Lets the user tick images from the device media store in a grid and hands back their file paths.
 * onCreate reads the limit, readies the global image loader, fills photos from one MediaStore
 * query and binds PhotoAdapter. The grid click listener then edits selected, and the adapter
 * redraws each cell's image and check box from photos and selected. Every change to selected is
 * followed by setTitleCount and notifyDataSetChanged, so the title count and check boxes match the
 * list.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.bbs.selectphoto.CheckImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选择图片
 * 
 * The Bundle string "position" is the most images that may be chosen (the avatar asks for "1").
 * 确定 returns RESULT_OK with the chosen file paths in the String ArrayList extra "files"; 返回
 * returns RESULT_CANCELED with no data.
 */
@SuppressLint("InflateParams")
public class SelectPhotoActivity extends Activity {
	private Button back, enter;
	private TextView title;
	private GridView photoGrid;
	private List<String> photos = new ArrayList<String>();// 相册中所有图片的路径
	private ArrayList<String> selected = new ArrayList<String>();// 已选图片的路径
	private int maxCount = 1;// 最多可选张数
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		back = (Button) findViewById(R.id.btnback);
		enter = (Button) findViewById(R.id.btnright);
		title = (TextView) findViewById(R.id.title);
		photoGrid = (GridView) findViewById(R.id.gridview);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("position") != null) {
			// The value is parsed as a decimal int; a non-numeric string throws
			// NumberFormatException out of onCreate. BbsFragment passes its free slots, e.g. "2"
			// when one of its three photos is already chosen.
			maxCount = Integer.parseInt(bundle.getString("position"));
		}
		// Runs before the adapter is attached because PhotoAdapter.getView displays through
		// ImageLoader.getInstance().
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
		loadPhotos();
		adapter = new PhotoAdapter(this);
		photoGrid.setAdapter(adapter);
		setTitleCount();
		click();
	}

	/**
	 * 查询系统媒体库中的图片，最新的在前
	 */
	private void loadPhotos() {
		// Only the DATA column is requested, so getString(0) below is each image's file path.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves photos empty: the grid shows nothing and 确定 can only show the
		// toast.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			photos.add(cursor.getString(0));
		}
		cursor.close();
	}

	private void setTitleCount() {
		title.setText("选择图片(" + selected.size() + "/" + maxCount + ")");
	}

	private void click() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty selection never finishes with RESULT_OK, so a caller that gets
				// RESULT_OK has at least one path.
				if (selected.size() == 0) {
					Toast.makeText(SelectPhotoActivity.this, "请选择图片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("files", selected);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = photos.get(position);
				// Tapping a chosen image always unselects it; otherwise the image is added while
				// the selection is below the limit. Example with maxCount 2 and selected [a, b]:
				// tapping c shows the toast, and tapping a leaves [b].
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < maxCount) {
					selected.add(path);
				} else if (maxCount == 1) {
					// 只能选一张时，点另一张即替换
					selected.clear();
					selected.add(path);
				} else {
					Toast.makeText(SelectPhotoActivity.this,
							"最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT)
							.show();
				}
				setTitleCount();
				adapter.notifyDataSetChanged();
			}
		});
	}

	class PhotoAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PhotoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_selectphoto, null);
			}
			ImageView image = (ImageView) convertView
					.findViewById(R.id.selectImage);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.checkBox1);
			String path = photos.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, image);
			check.setChecked(selected.contains(path));
			return convertView;
		}
	}
}
