/*
 * Turns parallel lists of post fields into Post objects and shows each one as a list row with
 * title, body, poster, time, reply count and up to three images. getView fills a cached
 * ViewHolderPost. getUrl, getHeight and getWidth then read the post's image JSONArray, and
 * dynamicAdd rebuilds the image strip, picking a loader size and a strip height from the image
 * count. The placeholder bitmap read in the constructor is shown in each image view until the
 * loader replaces it.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.Post;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布告栏适配器
 */
public class PostItemAdapter extends BaseAdapter {

	/**
	 * Filled once in the constructor. getPostItem hands out this same list, so changes made
	 * through it show up in getCount and getView.
	 */
	private List<Post> postItem = new ArrayList<Post>();

	// 布局加载器
	private LayoutInflater inflater;

	// 预加载图片
	private Bitmap bitmap;

	// 屏幕宽度
	private int width;

	// 上下文
	private Context context;


	public List<Post> getPostItem() {
		return postItem;
	}

	// 加载图片
	private ImageLoader mImageLoader;

	/**
	 * dynamicAdd assigns a new loader for every row it draws, so this returns the loader from the
	 * latest row, or null before any row is drawn.
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	// memory操作类
	private ImageSaveMemory imageSaveMemory;

	/**
	 * 根据帖子数据创建适配器
	 *
	 * @param title
	 *            帖子标题
	 * @param jsonImage
	 *            帖子图片信息
	 * @param width
	 *            屏幕宽度
	 * @param context
	 *            上下文
	 */
	public PostItemAdapter(List<String> title, List<String> info,
			List<String> posterName, List<String> postTime,List<String> reply,List<JSONArray> jsonImage,int width,
			Context context) {

		inflater = LayoutInflater.from(context);
		for (int i = 0; i < title.size(); i++) {
			// Entries are paired by index and the count comes from title, so every other list must
			// hold at least title.size() items or get throws.
			Post picture = new Post(title.get(i), info.get(i), posterName.get(i),postTime.get(i),reply.get(i),jsonImage.get(i));
			postItem.add(picture);
		}
		this.context=context;
		imageSaveMemory = new ImageSaveMemory();
		// Read once and shared by every image view as the picture shown until loading finishes.
		bitmap = imageSaveMemory.readBitMap(context,
				R.drawable.main_news_bakcground);
		this.width=width;
	}

	@Override
	public int getCount() {
		return (postItem != null) ? postItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return postItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolderPost viewHolder = null;
		// Only a new row is inflated and searched; recycled rows take their holder from the tag
		// set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.post_item_image1, null);
			viewHolder = new ViewHolderPost();

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.post_item_image1_title);
			viewHolder.info = (TextView) convertView
					.findViewById(R.id.post_item_image1_info);
			viewHolder.image = (LinearLayout) convertView
					.findViewById(R.id.post_item_image_image);
			viewHolder.posterName=(TextView) convertView.findViewById(R.id.post_item_image1_poster_name1);
			viewHolder.postTime = (TextView) convertView
					.findViewById(R.id.post_item_image1_post_time1);
			viewHolder.reply=(TextView) convertView
					.findViewById(R.id.post_item_image1_post_replay_content);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderPost) convertView.getTag();
		}		

		viewHolder.title.setText(postItem.get(position).getTitle());
		viewHolder.info.setText(postItem.get(position).getMessage());
		viewHolder.posterName.setText(postItem.get(position).getUserName());
	    viewHolder.postTime.setText(postItem.get(position).getTime());
	    viewHolder.reply.setText(postItem.get(position).getResponseTimes());

		// The three lists are parsed separately from the same JSONArray, so an entry missing one
		// key is skipped in that list only and the indexes can stop lining up.
		dynamicAdd(viewHolder.image, getUrl(position), getHeight(position),
				getWidth(position));

		return convertView;

	}

	/**
	 * 动态添加刊首图片
	 *
	 * @param url
	 *            图片连接列表
	 */
	public void dynamicAdd(LinearLayout linearLayout, List<String> url,
			List<Integer> height, List<Integer> imageWidth) {
		// Recycled rows still hold the previous post's image views, so they are cleared before new
		// ones are added.
		linearLayout
				.removeAllViews();
		// h ends as the smallest of the first three heights; for example 240, 180, 300 gives 180.
		// With no heights it stays 0.
		int h = 0;
		if (height.size() > 0){
			h = height.get(0);
		}
		
		// 取前三张图片中的最小高度
		for (int i = 0; i < 3 && i < height.size(); i++) {
			if (h > height.get(i)) {
				h = height.get(i);
			}
		}

		// Loader size shrinks as images share the row: three quarters of width for one, a third
		// for two, a quarter otherwise. For example, width 720 gives 540, 240 or 180.
		if (url.size() == 1) {
			mImageLoader = new ImageLoader(context,
					(int) (width * 3 / 4));
		} else if (url.size() == 2) {
			mImageLoader = new ImageLoader(context,
					(int) (width/3));
		} else {
			mImageLoader = new ImageLoader(context,
					(int) (width / 4));
		}

		// At most three images are shown even when the post has more.
		for (int i = 0; i < 3 && i < url.size(); i++) {
			Context context = linearLayout.getContext();
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			lp.setMargins(5, 5, 5, 5);
			iv.setLayoutParams(lp);
			iv
					.setScaleType(ImageView.ScaleType.FIT_CENTER);


			// The placeholder goes in first so the view is not blank while DisplayImage loads the
			// URL.
			iv.setImageBitmap(bitmap);
			mImageLoader.DisplayImage(url.get(i), iv, false);

			linearLayout.addView(iv);
		}

		// Strip height is h times width over the sum of the first three image widths. For example,
		// h 200, width 720 and widths 400+300+500 give 144000 / 1200 = 120, and integer division
		// drops any remainder.
		if (url.size() == 3) {
			int a = h * width;
			int b = imageWidth.get(0) + imageWidth.get(1);
			int c = imageWidth.get(2);
			int d = a / (b + c);
			linearLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, d));
		} else if (url.size() > 3) {
			// More than three images use the same formula on the first three widths, matching the
			// three views added above.
			int a = h * width;
			int b = imageWidth.get(0) + imageWidth.get(1);
			int c = imageWidth.get(2);
			int d = a / (b + c);

			linearLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, d));
		} else if (url.size() == 0) {
			// With no images the strip collapses to zero height.
			linearLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 0));
		} else if (url.size() == 2) {
			// Two images: h 300, width 720 and widths 400 and 400 give 216000 / 800 = 270.
			int a = h * width;
			int b = imageWidth.get(0);
			int c = imageWidth.get(1);
			int d = a / (b + c);
			linearLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, d));
		} else if (url.size() == 1) {
			// One image gets three quarters of width, so its height scales the same way: width
			// 720, h 300 and image width 600 give 648000 / 2400 = 270.
			int d = width * h * 3 / (imageWidth.get(0) * 4);
			linearLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, d));
		}

		

	}

	// 获得图片连接数组
	public List<String> getUrl(int position) {
		List<String> imageUrl = new ArrayList<String>();
		// Collects each entry's "url" in array order; an entry whose lookup throws JSONException
		// is logged and skipped.
		for (int j = 0; j < postItem.get(position).getImageUrl().length(); j++) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject = (JSONObject) postItem.get(position).getImageUrl()
						.get(j);
				imageUrl.add(jsonObject.getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return imageUrl;
	}

	// 获得图片高度
	public List<Integer> getHeight(int position) {
		List<Integer> imageHeight = new ArrayList<Integer>();
		// Same walk as getUrl, but it reads each entry's integer "height".
		for (int j = 0; j < postItem.get(position).getImageUrl().length(); j++) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject = (JSONObject) postItem.get(position).getImageUrl()
						.get(j);
				imageHeight.add(jsonObject.getInt("height"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return imageHeight;
	}

	// 获得图片宽度
	public List<Integer> getWidth(int position) {
		List<Integer> imageWidth = new ArrayList<Integer>();
		// Same walk again for "width". dynamicAdd reads indexes 0 to 2 of this list when three or
		// more URLs exist.
		for (int j = 0; j < postItem.get(position).getImageUrl().length(); j++) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject = (JSONObject) postItem.get(position).getImageUrl()
						.get(j);
				imageWidth.add(jsonObject.getInt("width"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return imageWidth;
	}

}
