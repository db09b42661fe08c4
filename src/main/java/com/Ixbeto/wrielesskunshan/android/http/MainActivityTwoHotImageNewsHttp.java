/*
 * Fetches a list of hot image news by a form POST on a background thread and hands the parsed JSON
 * to a main-thread Handler that fills five parallel string lists and updates the views. There are
 * two paths. getImageHotNewsForHome runs runnable and mHandler, which show the first image in the
 * single ImageView from the two-argument constructor. getImageHotNews runs runnableHotNewsImage
 * and mHandlerHotNewsImage, which build one ImageView per item for the pager and dot row from the
 * four-argument constructor. The response travels through the shared mJsonObject field, written by
 * the worker and read in handleMessage. The pager's click listener reads currentHotNewsItem, which
 * HotNewsPageChangeListener keeps up to date.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class MainActivityTwoHotImageNewsHttp{
	
	private ImageView hotImageNews;
	private Context context;
	private ProgressDialog progressDialog;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private JSONObject mJsonObject;
	private MianActivityNewsFragment mianActivityNewsFragment;
	/**
	 * Index of the page the pager currently shows; starts at 0 to match the first page before any
	 * swipe.
	 */
	private int currentHotNewsItem = 0;
	/**
	 * The five string lists are parallel: index i in each holds a field of the same news item, as
	 * filled by the success handlers.
	 */
	private List<String> imageHotNewsDetailUrl;
	private List<String> imageHotNewsId;
	private List<String> imageHotNewsTitle;
	private List<String> imageHotNewsTitleImage;
	private List<String> imageHotNewsCommentcount;
	private List<View> hotNewsDots;
	private ImageView imageView;
	/**
	 * Placeholder banner read once in init and shared by every image view until ImageLoader
	 * replaces it.
	 */
	private Bitmap bitmap;
	private ImageSaveMemory imageSaveMemory;
	private List<ImageView> imageViewsHotNews;
	/**
	 * Used only for getUrl(), the base that urlHotImageNews is appended to when each Runnable
	 * builds its HttpPost.
	 */
	private KSApplication ksApplication = new KSApplication();
	private String urlHotImageNews = "/news.aspx?interface=get_hot_image_news_list";
	private Thread mThread;
	
	private ImageLoader mImageLoader;
	private ListViewViewPager viewPagerHotNews;
	private LinearLayout hotNewsHeader;
	
	
	
	
	/**
	 * Skips init, so the lists, loader and placeholder stay null with this constructor.
	 */
	public MainActivityTwoHotImageNewsHttp() {
	}
	

	/**
	 * Supplies the single view used by the getImageHotNewsForHome path; the pager fields stay
	 * null.
	 */
	public MainActivityTwoHotImageNewsHttp(ImageView hotImageNews,
			Context context) {
		super();
		this.hotImageNews = hotImageNews;
		this.context = context;
		init();
	}


	/**
	 * Supplies the fragment, pager and dot header used by the getImageHotNews path; hotImageNews
	 * stays null.
	 */
	public MainActivityTwoHotImageNewsHttp(
			MianActivityNewsFragment mianActivityNewsFragment,
			ListViewViewPager viewPagerHotNews,LinearLayout hotNewsHeader,Context context) {
		super();
		this.viewPagerHotNews = viewPagerHotNews;
		this.hotNewsHeader = hotNewsHeader;
		this.context = context;
		this.mianActivityNewsFragment = mianActivityNewsFragment;
		init();
	}

	private void init(){
		// Created before any fetch so both handlers can call DisplayImage on it.
		mImageLoader = new ImageLoader(context, 400);
		imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(context, R.drawable.news_default_banner_image);
		imageViewsHotNews = new ArrayList<ImageView>();
		imageHotNewsId = new ArrayList<String>();
		imageHotNewsTitle = new ArrayList<String>();
		imageHotNewsDetailUrl = new ArrayList<String>();
		imageHotNewsTitleImage = new ArrayList<String>();
		imageHotNewsCommentcount = new ArrayList<String>();
	}
	
	/**
	 * ProgressDialog.show needs a UI context, so call this on the main thread; the worker thread
	 * dismisses the dialog when the request ends.
	 */
	public void getImageHotNews(){
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnableHotNewsImage);
		mThread.start();
	}
	
	public void getImageHotNewsForHome(){
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	}
	
	/**
	 * The client, post and tag are built once, when the outer object is constructed, and each
	 * later run of this Runnable reuses them.
	 */
	Runnable runnable = new Runnable() {
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlHotImageNews);
		HttpResponse httpResponse = null;
		int tag = 0;
		
		@Override
		public void run() {
			try {
				// Form body require_count=4 and android_format=1, URL-encoded as UTF-8.
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("require_count", "4"));
				params.add(new BasicNameValuePair("android_format", "1"));
				httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				// Connection timeout of 10000 ms, so an unreachable server fails after about ten
				// seconds.
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			} 
			// Reached on both outcomes, so the dialog closes whether the request worked or not.
			progressDialog.dismiss();
			if(tag == 0){
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};
	
	/**
	 * A Handler built with no Looper argument binds to the thread that constructs this object, so
	 * construct it on the main thread for handleMessage to touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// Only a "result" of exactly "true" fills the lists; any other value does
					// nothing and shows no toast.
					if(mJsonObject.getString("result").equals("true")){
						JSONArray jsonArray = mJsonObject.getJSONArray("hotImageNewsList");
						try {
							// Reads at most four entries, the same count sent as require_count;
							// the same index in each of the five lists belongs to one news item.
							for(int i = 0 ; i < 4 && i < jsonArray.length(); i++){
								JSONObject temp = (JSONObject) jsonArray.get(i);
								imageHotNewsId.add(temp.getString("identify"));
								imageHotNewsTitle.add(temp.getString("title"));
								imageHotNewsTitleImage.add(temp.getString("imageUrl"));
								imageHotNewsDetailUrl.add(temp.getString("detailUrl"));
								imageHotNewsCommentcount.add(temp.getString("commentCount"));
							}
							// The placeholder goes in first so the view is never blank; with an
							// empty list it stays there, otherwise ImageLoader swaps in the first
							// image.
							hotImageNews.setImageBitmap(bitmap);
							if(imageHotNewsTitleImage.size()>0){
								mImageLoader.DisplayImage(imageHotNewsTitleImage.get(0), hotImageNews, false);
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
				Toast.makeText(context, "获取图片新闻失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the same request as runnable but routes both outcomes to the pager handler.
	 */
	Runnable runnableHotNewsImage = new Runnable() {
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlHotImageNews);
		HttpResponse httpResponse = null;
		int tag = 0;
		
		@Override
		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("require_count", "4"));
				params.add(new BasicNameValuePair("android_format", "1"));
				httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerHotNewsImage.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			} 
			progressDialog.dismiss();
			if(tag == 0){
				mHandlerHotNewsImage.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerHotNewsImage = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if(mJsonObject.getString("result").equals("true")){
						JSONArray jsonArray = mJsonObject.getJSONArray("hotImageNewsList");
						try {
							for(int i = 0 ; i < 4 && i < jsonArray.length(); i++){
								JSONObject temp = (JSONObject) jsonArray.get(i);
								imageHotNewsId.add(temp.getString("identify"));
								imageHotNewsTitle.add(temp.getString("title"));
								imageHotNewsTitleImage.add(temp.getString("imageUrl"));
								imageHotNewsDetailUrl.add(temp.getString("detailUrl"));
								imageHotNewsCommentcount.add(temp.getString("commentCount"));
							}
							// One ImageView per image URL, so the pager gets as many pages as
							// items were read, up to four.
							for(int i = 0 ; i < imageHotNewsTitleImage.size(); i++){
								imageView = getImageView();
								imageView.setImageBitmap(bitmap);
								mImageLoader.DisplayImage(imageHotNewsTitleImage.get(i), imageView, false);
								imageView.setScaleType(ScaleType.FIT_XY);
								imageViewsHotNews.add(imageView);
							}
							// Exactly four dot views, matching the four-item cap; onPageSelected
							// indexes this list by page position.
							hotNewsDots = new ArrayList<View>();
							hotNewsDots.add(hotNewsHeader.findViewById(R.id.v_dot5));
							hotNewsDots.add(hotNewsHeader.findViewById(R.id.v_dot6));
							hotNewsDots.add(hotNewsHeader.findViewById(R.id.v_dot7));
							hotNewsDots.add(hotNewsHeader.findViewById(R.id.v_dot8));
							// The adapter is attached only after the lists are filled, because
							// getCount reads imageHotNewsTitleImage.size().
							viewPagerHotNews.setAdapter(new HotImageNewsAdapter());
							viewPagerHotNews.setOnPageChangeListener(new HotNewsPageChangeListener());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取图片新闻失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Getters return the live lists, which stay empty until a success message has been handled.
	 */
	public List<String> getImageHotNewsDetailUrl() {
		return imageHotNewsDetailUrl;
	}

	public void setImageHotNewsDetailUrl(List<String> imageHotNewsDetailUrl) {
		this.imageHotNewsDetailUrl = imageHotNewsDetailUrl;
	}

	public List<String> getImageHotNewsId() {
		return imageHotNewsId;
	}

	public void setImageHotNewsId(List<String> imageHotNewsId) {
		this.imageHotNewsId = imageHotNewsId;
	}

	public List<String> getImageHotNewsTitle() {
		return imageHotNewsTitle;
	}
	

	public void setImageHotNewsTitle(List<String> imageHotNewsTitle) {
		this.imageHotNewsTitle = imageHotNewsTitle;
	}

	public List<String> getImageHotNewsCommentcount() {
		return imageHotNewsCommentcount;
	}

	public void setImageHotNewsCommentcount(List<String> imageHotNewsCommentcount) {
		this.imageHotNewsCommentcount = imageHotNewsCommentcount;
	}

	/**
	 * 滚动热点新闻
	 */
	private class HotImageNewsAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageHotNewsTitleImage.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the key, so identity comparison matches a
			// page to its view.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		/**
		 * Adds the prebuilt view for this position to the pager instead of inflating a new one.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViewsHotNews.get(arg1));
			ImageView image = imageViewsHotNews.get(arg1);
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads currentHotNewsItem rather than arg1, so a tap opens the item on the
					// page currently selected and sends its id, detail URL, comment count and
					// title to NewsInfo.
					Intent intent = new Intent();
					intent.setClass(mianActivityNewsFragment.getActivity(), NewsInfo.class);
					intent.putExtra("Id", imageHotNewsId.get(currentHotNewsItem));
					intent.putExtra("detailUrl", imageHotNewsDetailUrl.get(currentHotNewsItem));
					intent.putExtra("commentCount", imageHotNewsCommentcount.get(currentHotNewsItem));
					intent.putExtra("title", imageHotNewsTitle.get(currentHotNewsItem));
					intent.putExtra("newsType", "4");
					mianActivityNewsFragment.getActivity().startActivityForResult(intent, 2);
				}
			});
			return image;
		}

		/**
		 * Removes the view from the pager only; it stays in imageViewsHotNews so the same view can
		 * be added again later.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * Moves the focused dot with the selected page and records that page for the click listener.
	 */
	private class HotNewsPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// For example, moving from page 0 to page 2 resets dot 0 to normal, focuses dot 2 and
			// sets oldPosition to 2 for the next change.
			currentHotNewsItem = position;
			hotNewsDots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			hotNewsDots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}
	
	/**
	 * Also stores the new view in the imageView field, which the caller then configures before
	 * adding it to the list.
	 */
	private ImageView getImageView(){
		imageView = new ImageView(context);
		return imageView;
	}
}
