package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;

import java.util.List;

/**
 * 商超促销海报适配器
 * 
 * One poster per link and no more, so that Gallery position i is index i of the title, PDF path,
 * store name and valid date lists kept beside the links. Each poster is as wide as the Gallery and
 * a third of the given screen height tall.
 */
public class SupermarketPromotionalPosterAdapter extends BaseAdapter {
	// 海报图片链接
	private List<String> imageUrl;

	private Context context;

	// 屏幕高度
	private int height;

	// 加载图片
	private ImageLoader mImageLoader;

	public SupermarketPromotionalPosterAdapter(List<String> imageUrl,
			Context context, int height) {
		this.imageUrl = imageUrl;
		this.context = context;
		this.height = height;
		mImageLoader = new ImageLoader(context, 600);
	}

	@Override
	public int getCount() {
		return (imageUrl != null) ? imageUrl.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imageUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundColor(0xFFEEEEEE);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, height / 3));
		} else {
			imageView = (ImageView) convertView;
		}
		mImageLoader.DisplayImage(imageUrl.get(position), imageView, false);
		return imageView;
	}
}
