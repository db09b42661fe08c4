/*
 * Adapts parallel lists of article title, image URL, subtitle and date into list rows. The
 * constructor zips the four lists by index into HealthKnowledgeItem objects. It also decodes one
 * placeholder drawable for all rows. getView binds one item per row and reuses inflated rows
 * through a ViewHolderHK kept in the view's tag. Each row's picture starts as the shared
 * placeholder, and the ImageLoader is then asked to show the item's image URL in that ImageView.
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

class HealthKnowledgeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HealthKnowledgeItem> healthKnowledgeItem = new ArrayList<HealthKnowledgeItem>();
	private ImageLoader mImageLoader;
	private Bitmap bitmap;
	private ImageSaveMemory imageSaveMemory;

	/**
	 * The title list sets the item count. Image, subtitle and date need at least as many entries,
	 * or get throws IndexOutOfBoundsException; extra entries are ignored. An empty title list
	 * gives an empty adapter.
	 */
	public HealthKnowledgeAdapter(List<String> title, List<String> image,
			List<String> subtitle, List<String> date, Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < title.size(); i++) {
			HealthKnowledgeItem picture = new HealthKnowledgeItem(title.get(i),
					image.get(i), subtitle.get(i), date.get(i));
			healthKnowledgeItem.add(picture);
		}
		mImageLoader = new ImageLoader(context, 100);
    	imageSaveMemory = new ImageSaveMemory();
    	bitmap = imageSaveMemory.readBitMap(context, R.drawable.medical_knowledge_default_image);
	}

	/**
	 * Returns the backing list itself, not a copy, so a caller's changes show up in later getCount
	 * and getView calls.
	 */
	public List<HealthKnowledgeItem> getHealthKnowledgeItem() {
		return healthKnowledgeItem;
	}
	
	public ImageLoader getImageLoader() {
    	return mImageLoader;
    }

	@Override
	public int getCount() {
		return healthKnowledgeItem != null ? healthKnowledgeItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return healthKnowledgeItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHK viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.health_konwledge_item_detial, null);
			viewHolder = new ViewHolderHK();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.health_knowledge_title);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.health_food);
			viewHolder.subtitle = (TextView) convertView
					.findViewById(R.id.health_knowledge_subtitle);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.health_knowledge_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderHK) convertView.getTag();
		}
		viewHolder.title.setText(healthKnowledgeItem
				.get(position).getTitle());
		// The picture is reset to the placeholder on every bind, recycled rows included, before
		// the loader is asked for this row's URL.
		viewHolder.image.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(healthKnowledgeItem
				.get(position).getImage(), viewHolder.image, false);
		viewHolder.subtitle.setText(healthKnowledgeItem
				.get(position).getSubtitle());
		viewHolder.date.setText(healthKnowledgeItem
				.get(position).getDate());
		return convertView;
	}
}
