/*
 * Builds HotTopicsItem rows from parallel title, time and image lists and renders them in a list
 * view. The constructor pairs the lists by index and creates an ImageLoader. getView inflates or
 * recycles a row, caching its views in a ViewHolderHotTopicInfo tag. It then writes the title, a
 * prefixed publish-time label and a default picture before asking the loader to display the item's
 * image.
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
import com.Ixbeto.wrielesskunshan.android.modle.HotTopicsItem;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class HotTopicInfoItemAdapter extends BaseAdapter {
	private List<HotTopicsItem> hotTopicInfoItem = new ArrayList<HotTopicsItem>();
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;

	public HotTopicInfoItemAdapter(List<String> title, List<String> time,
			List<String> image, Context context) {
		inflater = LayoutInflater.from(context);

		// The loop bound comes from title, so time and image each need at least title.size()
		// entries.
		for (int i = 0; i < title.size(); i++) {
			HotTopicsItem picture = new HotTopicsItem(title.get(i),
					time.get(i), image.get(i));
			hotTopicInfoItem.add(picture);
		}
		mImageLoader = new ImageLoader(context, 200);

	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public List<HotTopicsItem> getHotTopicInfoItem() {
		return hotTopicInfoItem;
	}

	// 继承方法
	@Override
	public int getCount() {
		return hotTopicInfoItem != null ? hotTopicInfoItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return hotTopicInfoItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHotTopicInfo viewHolder;
		// Inflation and the three view lookups happen only for a new row; a recycled row gets its
		// cached holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hot_topic_info_items, null);
			viewHolder = new ViewHolderHotTopicInfo();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.hot_topics_info_items_title);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.hot_topics_info_items_time);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.hot_topics_info_items_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderHotTopicInfo) convertView.getTag();
		}
		viewHolder.title.setText(hotTopicInfoItem.get(position).getHotTopicsTitle());
		// The value passed as the second constructor argument, read back through getHotTopicsInfo,
		// is shown after a fixed "发布时间:" label, e.g. that label followed directly by the stored
		// string.
		viewHolder.time.setText("发布时间:"
				+ hotTopicInfoItem.get(position).getHotTopicsInfo());
		// Resetting to the default drawable on every bind keeps a reused row from showing the
		// previous topic's image until the loader replaces it.
		viewHolder.image.setImageResource(R.drawable.default_hot_topics);
		mImageLoader.DisplayImage(hotTopicInfoItem.get(position).getHotTopicsImage(),
				viewHolder.image, false);
		return convertView;
	}

}
