/*
 * Backs a list view of hot topics, each row showing a title, an info line and a picture loaded
 * from a URL. The constructor turns three parallel string lists into HotTopicsItem objects, builds
 * one ImageLoader and decodes the default_hot_topics drawable once as a shared placeholder.
 * getView fills each row from the item at its position, drawing the placeholder first and then
 * passing the URL to the loader.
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
import com.Ixbeto.wrielesskunshan.android.modle.HotTopicsItem;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTwoHotTopicAdapter extends BaseAdapter
{
	/**
	 * Filled only by the constructor; index i is drawn at list position i.
	 */
	private List<HotTopicsItem> hotTopicsItem = new ArrayList<HotTopicsItem>();
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private ImageSaveMemory imageSaveMemory;
	private Bitmap bitmap;

	public List<HotTopicsItem> getPostItem() {
		return hotTopicsItem;
	}
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Precondition: hotTopicsInfo and hotTopicsImage must hold at least as many entries as
	 * hotTopicsTitle, or the loop throws IndexOutOfBoundsException; an empty title list gives an
	 * empty adapter.
	 */
	public MainActivityTwoHotTopicAdapter(List<String> hotTopicsTitle,
			List<String> hotTopicsInfo, List<String> hotTopicsImage,
			Context context) 
	{
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < hotTopicsTitle.size(); i++)
		{
			HotTopicsItem picture = new HotTopicsItem(hotTopicsTitle.get(i),
					hotTopicsInfo.get(i), hotTopicsImage.get(i));
			hotTopicsItem.add(picture);
		}
		mImageLoader = new ImageLoader(context, 100);
		imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(context, R.drawable.default_hot_topics);
	}

	@Override
	public int getCount()
	{
		return hotTopicsItem != null ? hotTopicsItem.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return hotTopicsItem.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolderHotTopics viewHolder = null;
		// Inflation and the three findViewById calls happen only for a fresh row; the holder kept
		// in the tag lets recycled rows skip them.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.hot_topics_items, null);
			viewHolder = new ViewHolderHotTopics();

			viewHolder.hotTopicsTitle = (TextView) convertView
					.findViewById(R.id.hot_topics_items_title);
			viewHolder.hotTopicsInfo = (TextView) convertView
					.findViewById(R.id.hot_topics_items_info);
			viewHolder.hotTopicsImage = (ImageView) convertView
					.findViewById(R.id.hot_topics_items_image);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolderHotTopics) convertView.getTag();
		}
		viewHolder.hotTopicsTitle.setText(hotTopicsItem.get(position)
				.getHotTopicsTitle());
		viewHolder.hotTopicsInfo.setText(hotTopicsItem.get(position).getHotTopicsInfo());
		// Resetting to the shared placeholder keeps a recycled row from showing the previous
		// topic's picture before DisplayImage handles this row's URL.
		viewHolder.hotTopicsImage.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(hotTopicsItem.get(position).getHotTopicsImage(),viewHolder.hotTopicsImage, false);	
		return convertView;
	}
}
