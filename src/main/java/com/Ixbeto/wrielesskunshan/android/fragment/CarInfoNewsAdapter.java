/*
 * Adapter for a news list built from parallel lists of titles, times and image URLs. Each row
 * shows the title and time, first shows a shared placeholder bitmap, and then passes the image URL
 * and ImageView to ImageLoader. Row views are reused through a ViewHolderCarInfoNews kept in the
 * row's tag.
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

/**
 * 汽车资讯Tab列表设置
 * 
 */
class CarInfoNewsAdapter extends BaseAdapter {

	// 定义一个存储汽车资讯类（汽车标题和内容）的列表
	private List<CarInfoNewsItem> carInfoNewsItem = new ArrayList<CarInfoNewsItem>();
	// inflater
	private LayoutInflater inflater;
	// 实例化智能加载（图片）类
	private ImageLoader mImageLoader;
	// 避免OOM内存溢出
	private ImageSaveMemory imageSaveMemory;
	/**
	 * Placeholder image read once in the constructor and shared by every row.
	 */
	private Bitmap bitmap;

	public List<CarInfoNewsItem> getCarInfoNewsItem() {
		return carInfoNewsItem;
	}

	// 构造方法，参数分别为，汽车资讯标题，汽车资讯时间，汽车图片（链接）
	// 另一个参数为上下文(context)
	public CarInfoNewsAdapter(List<String> newsName, List<String> newsTime,
			List<String> newsImageUrl, Context context) {
		// 和指定的context相关联的LayoutInflater
		inflater = LayoutInflater.from(context);
		// The loop bound comes from newsName, so newsTime and newsImageUrl need at least as many
		// entries, or get throws IndexOutOfBoundsException.
		for (int i = 0; i < newsName.size(); i++) {
			// 创建列表条目实例
			CarInfoNewsItem picture = new CarInfoNewsItem(newsName.get(i),
					newsTime.get(i), newsImageUrl.get(i));
			// 添加数据到汽车资讯列表
			carInfoNewsItem.add(picture);

		}
		mImageLoader = new ImageLoader(context, 100);

		// 实例化图像读取类
		imageSaveMemory = new ImageSaveMemory();
		// 避免OOM
		bitmap = imageSaveMemory.readBitMap(context,
				R.drawable.car_default_image);
	}

	/**
	 * Exposes the adapter's ImageLoader to callers.
	 */
	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	/**
	 * 获取长度
	 */
	public int getCount() {

		return carInfoNewsItem != null ? carInfoNewsItem.size() : 0;
	}

	/**
	 * 获取items
	 */
	public Object getItem(int position) {

		return carInfoNewsItem.get(position);
	}

	/**
	 * 获取条目ID
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取view
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 定义内部类
		ViewHolderCarInfoNews viewHolder;
		// A new row is inflated only when no recycled view is offered; otherwise its holder comes
		// from the tag.
		if (convertView == null) {
			// 指定layout对象
			convertView = inflater.inflate(R.layout.car_info_news_items, null);
			// 对象初始化
			viewHolder = new ViewHolderCarInfoNews();
			// id和控件相关联
			viewHolder.newsName = (TextView) convertView
					.findViewById(R.id.car_info_news_items_news_title);
			viewHolder.newsTime = (TextView) convertView
					.findViewById(R.id.car_info_news_items_news_time);
			viewHolder.newsImageUrl = (ImageView) convertView
					.findViewById(R.id.car_info_news_items_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderCarInfoNews) convertView.getTag();
		}
		// 汽车资讯名字
		viewHolder.newsName.setText(carInfoNewsItem.get(position).getNewsName());
		// 汽车资讯时间
		viewHolder.newsTime.setText(carInfoNewsItem.get(position).getNewsTime());
		// 图片
		// 将图片指定imageView
		viewHolder.newsImageUrl.setImageBitmap(bitmap);
		// The placeholder set just above replaces whatever image a recycled row still holds before
		// the loader is given this row's URL.
		mImageLoader.DisplayImage(
				carInfoNewsItem.get(position).getNewsImageUrl(),
				viewHolder.newsImageUrl, false);
		return convertView;
	}
}
