/*
 * Shows product images in a list, one image URL per row. Each URL is wrapped in a
 * SupermarketStore. One ImageLoader made in the constructor serves every row, and getView hands it
 * the row's URL and the cached ImageView.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 超市商品列表适配器
 */
public class SupermarketStoreListAdapter extends BaseAdapter {
	// 保存商品列表的图片链接
	private List<SupermarketStore> supermarketStore = new ArrayList<SupermarketStore>();

	// 布局加载器
	private LayoutInflater inflater;

	// 加载图片
	private ImageLoader mImageLoader;

	/**
	 * Returns the single loader shared by all rows; it is assigned only in the constructor.
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * 根据图片链接创建适配器
	 *
	 * @param image
	 *            图片链接
	 * @param context
	 *            上下文
	 */
	public SupermarketStoreListAdapter(List<String> image, Context context) {
		inflater = LayoutInflater.from(context);
		// One entry per URL, in list order.
		for (int i = 0; i < image.size(); i++) {
			SupermarketStore picture = new SupermarketStore(image.get(i));
			supermarketStore.add(picture);
		}
		// Created once with 300 as its size argument and reused by every getView call.
		mImageLoader = new ImageLoader(context, 300);
	}

	@Override
	public int getCount() {
		return (supermarketStore != null) ? supermarketStore.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return supermarketStore.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolderSupermarketStore viewHolder = null;
		// Only a newly inflated row looks up its ImageView; recycled rows take it from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.supermarket_sotre_list_adapter, null);
			viewHolder = new ViewHolderSupermarketStore();
			// 商品图片
			viewHolder.image = (ImageView) convertView.findViewById(R.id.supermarket_store_list_images);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderSupermarketStore) convertView.getTag();
		}

		// 下载商品图片
		mImageLoader.DisplayImage(supermarketStore.get(position).getImage(), viewHolder.image, false);

		return convertView;

	}

}
