/*
 * Backs a list view of activity entries, each row showing a title over a picture loaded from a
 * URL. The constructor pairs the title and imageUrl lists into MyKunshanActivity objects, creates
 * one ImageLoader and decodes the activity_default_image drawable once as a shared placeholder.
 * getView binds the title, puts in the placeholder, then hands the URL to the loader.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.MyKunshanActivity;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.util.ArrayList;
import java.util.List;

public class MyKunshanActivityAdapter extends BaseAdapter
{
	/**
	 * Row data in display order; only the constructor fills it.
	 */
	private List<MyKunshanActivity> postItem = new ArrayList<MyKunshanActivity>();
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private ImageSaveMemory mImageSaveMemory;
	private Bitmap bitmap;

	/**
	 * The adapter takes title first, but MyKunshanActivity is built with the URL first. imageUrl
	 * must have at least as many entries as title or the loop throws IndexOutOfBoundsException.
	 */
	public MyKunshanActivityAdapter(List<String> title, List<String> imageUrl,
			Context context) 
	{
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < title.size(); i++)
		{
			MyKunshanActivity picture = new MyKunshanActivity(imageUrl.get(i),
					title.get(i));
			postItem.add(picture);
		}
		mImageLoader = new ImageLoader(context, 100);
		mImageSaveMemory = new ImageSaveMemory();
		bitmap = mImageSaveMemory.readBitMap(context, R.drawable.activity_default_image);
	}

	@Override
	public int getCount() 
	{
		return postItem != null ? postItem.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return postItem.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolderActivity viewHolder = null;
		// A fresh row is inflated and its ImageView and TextView are cached in a holder in the
		// tag; recycled rows reuse that holder.
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.my_kunshan_activity_adapter_layout, null);
			viewHolder = new ViewHolderActivity();

			viewHolder.activityImage = (ImageView) convertView
					.findViewById(R.id.my_kunshan_activity_adapter_layout_image);

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.my_kunshan_activity_adapter_layout_title);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolderActivity) convertView.getTag();
		}
		viewHolder.title.setText(postItem.get(position).getTitle());
		// The placeholder replaces whatever image a recycled row still holds before DisplayImage
		// is given this row's URL.
		viewHolder.activityImage.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(postItem.get(position).getImageUrl(),
				viewHolder.activityImage, false);

		return convertView;
	}
}
