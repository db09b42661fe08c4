/*
 * Fetches up to four local image news items with a form-encoded POST on a background thread and
 * shows them either as one picture in a single ImageView or as a swipeable banner in a ViewPager
 * with four indicator dots. Each public fetch method shows a progress dialog and starts a thread
 * running one of two Runnables. That Runnable stores the parsed JSON in the shared mJsonObject
 * field and posts a message to its matching Handler. The Handler reads mJsonObject, appends each
 * item's id, title, image URL, detail URL and comment count to five parallel lists, and then binds
 * the view. In banner mode the adapter, page listener and click handler share those lists plus
 * currentItem, so a tap opens the detail screen for the page last selected.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.NewsInfo;
import com.Ixbeto.wrielesskunshan.android.fragment.MianActivityNewsFragment;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.ListViewViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityTwoImageCityNewsHttp {

	private ImageView cityImageNews;
	private Context context;
	private JSONObject mJsonObject;
	/**
	 * Path appended to the base URL from ksApplication.getUrl() to form the POST target used by
	 * both Runnables.
	 */
	private String urlCityImageNews = "/news.aspx?interface=get_local_image_news_list";
	private KSApplication ksApplication = new KSApplication();
	private ProgressDialog progressDialog;
	private Thread mThread;
	private ImageLoader mImageLoader;
	private static final int MSG_SUCCESS = 0;// 获取目标成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标失败的标识
	/**
	 * Placeholder decoded once in init from the default banner drawable; each target view shows it
	 * until ImageLoader delivers the real picture.
	 */
	private Bitmap bitmap;
	private ImageSaveMemory imageSaveMemory;
	private LinearLayout cityNewsHeader;
	/**
	 * Five parallel lists: index i in each holds the same news item, appended in the same order by
	 * the handlers, so the adapter and click handler can look up any field of page i.
	 */
	private List<String> imageNewsTitle;
	private List<String> imageNewsId;
	private List<String> imageNewsTitleImage;
	private List<String> imageNewsDetailUrl;
	private List<String> imageNewsCommentcount;
	/**
	 * Assigned only by the banner handler from cityNewsHeader, so the page listener depends on
	 * that handler having run first.
	 */
	private List<View> dots;

	private List<ImageView> imageViews;
	/**
	 * Index of the page last reported by the page listener; the banner click handler reads it to
	 * choose which item to open, and it is 0 before any swipe.
	 */
	private int currentItem = 0;
	private ImageView imageView;
	private ListViewViewPager cityNewsviewPager;
	private MianActivityNewsFragment mianActivityNewsFragment;

	/**
	 * Leaves init uncalled, so the lists, loader and placeholder stay null until the setters
	 * supply lists.
	 */
	public MainActivityTwoImageCityNewsHttp() {

	}

	/**
	 * Banner-mode constructor that pairs with getImageCityNews, which needs the pager, header and
	 * fragment; cityImageNews stays null here.
	 */
	public MainActivityTwoImageCityNewsHttp(MianActivityNewsFragment mianActivityNewsFragment,ListViewViewPager cityNewsviewPager,
			LinearLayout cityNewsHeader, Context context) {
		this.cityNewsHeader = cityNewsHeader;
		this.context = context;
		this.cityNewsviewPager = cityNewsviewPager;
		this.mianActivityNewsFragment = mianActivityNewsFragment;
		init();
	}

	/**
	 * Single-image constructor that pairs with getImageCityNewsForHome, since only that path's
	 * handler writes to cityImageNews; the pager, header and fragment stay null.
	 */
	public MainActivityTwoImageCityNewsHttp(ImageView cityImageNews,
			Context context) {
		this.context = context;
		this.cityImageNews = cityImageNews;
		init();
	}

	private void init() {

		mImageLoader = new ImageLoader(context, 400);
		imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(context,
				R.drawable.news_default_banner_image);
		imageViews = new ArrayList<ImageView>();
		imageNewsId = new ArrayList<String>();
		imageNewsTitle = new ArrayList<String>();
		imageNewsTitleImage = new ArrayList<String>();
		imageNewsDetailUrl = new ArrayList<String>();
		imageNewsCommentcount = new ArrayList<String>();

	}

	/**
	 * Shows an indeterminate progress dialog, then fetches on a new thread whose result reaches
	 * mHandler, which fills the lists and shows the first image in cityImageNews.
	 */
	public void getImageCityNewsForHome() {
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}
	
	/**
	 * Same request as getImageCityNewsForHome, but the result goes to mHandlerCityNewsImage, which
	 * builds banner pages instead of one image.
	 */
	public void getImageCityNews(){
		
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnableCityNewsImage);
		mThread.start();
		
	}

	/**
	 * Client and request are created once, when this Runnable is built during construction of the
	 * outer object, so every run reuses the same HttpPost and sets a fresh entity before
	 * executing; tag records a failure so the success message is not posted after the failure
	 * message.
	 */
	Runnable runnable = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ urlCityImageNews);
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);

				// Sends require_count 4 and android_format 1 as a UTF-8 form body; the handlers
				// also stop parsing after four items.
				nameValuePairs.add(new BasicNameValuePair("require_count", "4"));
				nameValuePairs.add(new BasicNameValuePair("android_format", "1"));
				httppost.setEntity(
				// 将参数信息封装到httpPOST中
						new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				// Ten-second connection timeout (1000 * 10 ms); it bounds establishing the
				// connection, not reading the response.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 1000 * 10);
				// 发出POST
				httpResponse = httpClient.execute(httppost);

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// Kept in the shared field rather than passed on alone; the handlers read
				// mJsonObject directly instead of msg.obj, so they see whatever the last completed
				// fetch wrote.
				mJsonObject = new JSONObject(reuslt1);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;

			}

			// Reached on both paths, so the dialog is dismissed again even when the catch block
			// already did.
			progressDialog.dismiss();
			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this object and handleMessage runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					String result = mJsonObject.getString("result");
					// Any value other than the string "true" silently skips display; no toast is
					// shown in that case.
					if (result.equals("true")) {
						JSONArray mjsonArray = mJsonObject
								.getJSONArray("localImageNewsList");
						JSONObject mjsonObject;
						try {

							// If the array holds fewer than 4 entries, the loop stops at the
							// array length and the lists keep only the entries present.
							for (int i = 0; i < 4 && i < mjsonArray.length(); i++) {

								// getString throws JSONException when a key is absent; the inner
								// catch then ends the loop at that item, leaving the lists filled
								// up to that point and skipping the image display below.
								mjsonObject = (JSONObject) mjsonArray.get(i);
								imageNewsId.add(mjsonObject
										.getString("identify"));
								imageNewsTitle
										.add(mjsonObject.getString("title"));
								imageNewsTitleImage.add(mjsonObject
										.getString("imageUrl"));
								imageNewsDetailUrl
										.add(mjsonObject.getString("detailUrl"));
								imageNewsCommentcount
										.add(mjsonObject
												.getString("commentCount"));
							}

							// Placeholder first, so the view has an image even when no item was
							// parsed or the download is slow.
							cityImageNews.setImageBitmap(bitmap);
							// Only the first item's picture is used in this mode; the other
							// fetched items stay in the lists for the getters.
							if (imageNewsTitleImage.size() > 0) {
								mImageLoader.DisplayImage(
										imageNewsTitleImage.get(0),
										cityImageNews, false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取图片失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Twin of runnable, differing only in which handler receives the result; it keeps its own
	 * client, request and tag.
	 */
	Runnable runnableCityNewsImage = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ urlCityImageNews);
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);

				nameValuePairs.add(new BasicNameValuePair("require_count", "4"));
				nameValuePairs.add(new BasicNameValuePair("android_format", "1"));
				httppost.setEntity(
				// 将参数信息封装到httpPOST中
						new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 1000 * 10);
				// 发出POST
				httpResponse = httpClient.execute(httppost);

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt1);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerCityNewsImage.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;

			}

			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerCityNewsImage.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};
	/**
	 * Parses the same way as mHandler, then builds one ImageView per fetched image URL, wires the
	 * four dots and installs the adapter and page listener on the pager.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerCityNewsImage = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					String result = mJsonObject.getString("result");
					if (result.equals("true")) {
						JSONArray mjsonArray = mJsonObject
								.getJSONArray("localImageNewsList");
						JSONObject mjsonObject;
						try {

							for (int i = 0; i < 4 && i < mjsonArray.length(); i++) {

								mjsonObject = (JSONObject) mjsonArray.get(i);
								imageNewsId.add(mjsonObject
										.getString("identify"));
								imageNewsTitle
										.add(mjsonObject.getString("title"));
								imageNewsTitleImage.add(mjsonObject
										.getString("imageUrl"));
								imageNewsDetailUrl
										.add(mjsonObject.getString("detailUrl"));
								imageNewsCommentcount
										.add(mjsonObject
												.getString("commentCount"));
							}

							// 循环图滚动新闻显示层的加载
							for (int i = 0; i < imageNewsTitleImage.size(); i++) {
								// getImageView replaces the imageView field with a fresh view each
								// pass, so each page gets its own ImageView; FIT_XY stretches the
								// picture to the page bounds.
								getImageView();
								imageView.setImageBitmap(bitmap);
								mImageLoader.DisplayImage(
										imageNewsTitleImage.get(i), imageView,
										false);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								imageViews.add(imageView);

							}

							// Exactly four dots are looked up whatever the page count; with two
							// pages, for example, dots 2 and 3 stay in the header but are never
							// selected.
							dots = new ArrayList<View>();
							dots.add(cityNewsHeader.findViewById(R.id.v_dot0));
							dots.add(cityNewsHeader.findViewById(R.id.v_dot1));
							dots.add(cityNewsHeader.findViewById(R.id.v_dot2));
							dots.add(cityNewsHeader.findViewById(R.id.v_dot3));

							// Set only after imageViews is fully built, because instantiateItem
							// reads imageViews by position.
							cityNewsviewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
							cityNewsviewPager
									.setOnPageChangeListener(new MyPageChangeListener());

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取图片失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 滚动图新闻填充ViewPager的页面Adapter
	 * 
	 */
	private class MyAdapter extends PagerAdapter {

		// 返回页数
		@Override
		public int getCount() {
			// Equals the size of imageViews, since the banner handler creates one view per image
			// URL.
			return imageNewsTitleImage.size();
		}

		// 判断是否有框架产生的view是否来自对象
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the ImageViews themselves, so an identity comparison is enough.
			return arg0 == arg1;
		}

		// 销毁一个项目,从容器中
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		// 实例化一个项目
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));

			// The same ImageView instance is returned whenever this page is re-instantiated, so
			// setting the click listener again just replaces the previous one.
			ImageView image = imageViews.get(position);

			image.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mianActivityNewsFragment.getActivity(),
							NewsInfo.class);
					// Uses currentItem, the page last reported by MyPageChangeListener, rather
					// than the position captured in this call.
					intent.putExtra("Id", imageNewsId.get(currentItem));
					intent.putExtra("detailUrl",
							imageNewsDetailUrl.get(currentItem));
					intent.putExtra("commentCount",
							imageNewsCommentcount.get(currentItem));
					intent.putExtra("title", imageNewsTitle.get(currentItem));
					intent.putExtra("newsType", "2");
					// Request code 2 and newsType "2" go to NewsInfo, and the result returns to
					// the fragment's activity.
					mianActivityNewsFragment.getActivity().startActivityForResult(intent, 2);
				}
			});

			return image;
		}

		// 启动项目
		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Returning null means the pager keeps no adapter state across recreation.
		 */
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	/**
	 * 新闻圆点显示的变化
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// 记录上一次点的位置
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Example: moving from page 0 to page 2 resets dot 0 to dot_normal, marks dot 2
			// dot_focused and sets oldPosition to 2, so the next change clears dot 2.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(
					R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(
					R.drawable.dot_focused);
			oldPosition = position;
		}

	}

	/**
	 * Getters return the live lists, so callers see items appended by later fetches; setters swap
	 * in lists that the handlers will then append to.
	 */
	public List<String> getImageNewsDetailUrl() {
		return imageNewsDetailUrl;
	}

	public void setImageNewsDetailUrl(List<String> imageNewsDetailUrl) {
		this.imageNewsDetailUrl = imageNewsDetailUrl;
	}

	public List<String> getImageNewsId() {
		return imageNewsId;
	}

	public void setImageNewsId(List<String> imageNewsId) {
		this.imageNewsId = imageNewsId;
	}

	public List<String> getImageNewsTitle() {
		return imageNewsTitle;
	}

	public void setImageNewsTitle(List<String> imageNewsTitle) {
		this.imageNewsTitle = imageNewsTitle;
	}

	public List<String> getImageNewsCommentcount() {
		return imageNewsCommentcount;
	}

	public void setImageNewsCommentcount(List<String> imageNewsCommentcount) {
		this.imageNewsCommentcount = imageNewsCommentcount;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Changing currentItem changes which item a banner tap opens, without moving the pager or the
	 * dots.
	 */
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}
	
	/**
	 * Stores the new view in the imageView field as well as returning it; the banner handler reads
	 * the field, not the return value.
	 */
	private ImageView getImageView() {
		imageView = new ImageView(context);
		return imageView;
	}

}
