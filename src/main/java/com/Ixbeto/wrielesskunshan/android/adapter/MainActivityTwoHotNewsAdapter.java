/*
 * Backs a list view of hot news rows with a title, a source, a bracketed time and a picture
 * fetched from a URL. The constructor zips four parallel string lists into HotNewsItem objects,
 * creates one ImageLoader and decodes one placeholder bitmap from the news drawable. getView then
 * uses that same bitmap and loader for every row, and getImageLoader exposes the loader to
 * callers.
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
import com.Ixbeto.wrielesskunshan.android.modle.HotNewsItem;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTwoHotNewsAdapter extends BaseAdapter
{
	private List<HotNewsItem> hotNewsItem = new ArrayList<HotNewsItem>();
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private ImageSaveMemory imageSaveMemory;
	/**
	 * Placeholder decoded once in the constructor and shared by every row, instead of being
	 * decoded on each getView call.
	 */
	private Bitmap bitmap;

	public List<HotNewsItem> getPostItem() {
		return hotNewsItem;
	}
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	/**
	 * Precondition: source, hotNewsTime and hotNewsImage need at least as many entries as
	 * hotNewsTitle, since each is read at every index up to hotNewsTitle's size; a shorter one
	 * throws IndexOutOfBoundsException.
	 */
	public MainActivityTwoHotNewsAdapter(List<String> hotNewsTitle,List<String> source,
			List<String> hotNewsTime,List<String> hotNewsImage, Context context) 
	{
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < hotNewsTitle.size(); i++) 
		{
			HotNewsItem picture = new HotNewsItem(hotNewsTitle.get(i),source.get(i),hotNewsTime.get(i),hotNewsImage.get(i));
			hotNewsItem.add(picture);
		}
		mImageLoader = new ImageLoader(context, 100);
		imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(context, R.drawable.news);
	}

	@Override
	public int getCount() 
	{
		return hotNewsItem != null ? hotNewsItem.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return hotNewsItem.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolderHotNews viewHolder = null;
		// A new row inflates the layout and caches its four child views in a holder stored in the
		// tag; a recycled row reads that holder back.
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.hot_news_itmes, null);
			viewHolder = new ViewHolderHotNews();
			
			viewHolder.hotNewsTitle = (TextView) convertView
					.findViewById(R.id.hot_news_title);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.hot_news_count);
			viewHolder.AddDatetime = (TextView) convertView
					.findViewById(R.id.hot_news_time);
			viewHolder.newsImage = (ImageView) convertView
					.findViewById(R.id.hot_news_image);

			convertView.setTag(viewHolder);
		} else 
		{
			viewHolder = (ViewHolderHotNews) convertView.getTag();
		}
		viewHolder.hotNewsTitle.setText(hotNewsItem.get(position).getHotNewsTitle());
		// The view held as count is filled with the item's source string.
		viewHolder.count.setText(hotNewsItem.get(position).getSource());
		viewHolder.AddDatetime.setText("["+hotNewsItem.get(position).getAddDatetime()+"]");
		// The placeholder is set first so a recycled row does not keep showing the previous row's
		// picture; DisplayImage is then given the URL and the same ImageView.
		viewHolder.newsImage.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(hotNewsItem.get(position).getHotNewsImage(), viewHolder.newsImage,false);

		return convertView;
	}
}
