/*
 * Fetches hot-news entries from the server's news interface on a background thread and shows them
 * in one of two list views. getHotNews() and getHotNewsForNewsPage() each show a progress dialog
 * and start a thread. That thread runs a Runnable that POSTs form fields, parses the reply into
 * the shared mJsonObject, and posts message 0 or 1 to its paired Handler. Each Handler copies
 * fields of every JSON entry into six parallel lists and then binds or refreshes an adapter. The
 * context-and-view constructors must be used before either fetch, because the no-arg one creates
 * no lists and sets no context or view.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.MainActivityTwoHotNewsAdapter;
import com.Ixbeto.wrielesskunshan.android.modle.HotNewsItem;
import com.Ixbeto.wrielesskunshan.util.ListViewForScrollView;
import com.Ixbeto.wrielesskunshan.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页需要的数据
 */
public class MainActivityTwoHotNewsHttp {
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;

	/**
	 * Paging cursor sent as last_identify. Only mHandler updates it, to the identify of the last
	 * element of hotNewsId.
	 */
	private String lastIdHotNews;
	/**
	 * Sent as the direction form field by runnable only; runnableHotNews always sends 1.
	 */
	private String direction;
	/**
	 * Parallel lists: index i of each holds one field of the same entry, so every insert must
	 * touch all six at the same position.
	 */
	private List<String> hotNewsTitle;
	private List<String> hotNewsSource;
	private List<String> hotNewsTime;
	private List<String> hotNewsId;
	private List<String> hotNewsImage;
	private List<String> hotNewsdetail;

	/**
	 * Written by the fetch thread and read by the handlers, which use this field rather than
	 * msg.obj.
	 */
	private JSONObject mJsonObject;
	private Thread mThread;
	private ProgressDialog progressDialog;
	private Context context;
	private XListView hotNewsListView;
	private ListViewForScrollView cityNewsItems;
	private MainActivityTwoHotNewsAdapter mainActivityTwoHotNewsAdapter;
	/**
	 * Nonzero makes mHandler insert the next batch at the top instead of appending it; mHandler
	 * sets it back to 0 after that insert.
	 */
	private int refresh = 0;
	/**
	 * 0 until mHandler's first successful batch builds mainActivityTwoHotNewsAdapter. After that,
	 * new entries also go into the adapter's own item list and the adapter is only notified.
	 */
	private int tagHotNews = 0;

	public MainActivityTwoHotNewsHttp() {
	}

	/**
	 * 构造函数
	 */
	public MainActivityTwoHotNewsHttp(ListViewForScrollView cityNewsItems,
			Context context) {
		// Pairs with getHotNews, whose handler binds results to cityNewsItems.
		this.cityNewsItems = cityNewsItems;
		this.context = context;
		initList();
	}

	/**
	 * 构造函数
	 */
	public MainActivityTwoHotNewsHttp(XListView hotNewsListView, Context context) {
		// Pairs with getHotNewsForNewsPage, whose handler binds results to hotNewsListView.
		this.hotNewsListView = hotNewsListView;
		this.context = context;
		initList();
	}

	public List<String> getHotNewsTitle() {
		return hotNewsTitle;
	}

	public void setHotNewsTitle(List<String> hotNewsTitle) {
		this.hotNewsTitle = hotNewsTitle;
	}

	public List<String> getHotNewsSource() {
		return hotNewsSource;
	}

	public void setHotNewsSource(List<String> hotNewsSource) {
		this.hotNewsSource = hotNewsSource;
	}

	public List<String> getHotNewsdetail() {
		return hotNewsdetail;
	}

	public void setHotNewsdetail(List<String> hotNewsdetail) {
		this.hotNewsdetail = hotNewsdetail;
	}

	public String getLastIdHotNews() {
		return lastIdHotNews;
	}

	public void setLastIdHotNews(String lastIdHotNews) {
		this.lastIdHotNews = lastIdHotNews;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public List<String> getHotNewsId() {
		return hotNewsId;
	}

	public void setHotNewsId(List<String> hotNewsId) {
		this.hotNewsId = hotNewsId;
	}

	public int getTagHotNews() {
		return tagHotNews;
	}

	public void setTagHotNews(int tagHotNews) {
		this.tagHotNews = tagHotNews;
	}

	public int getRefresh() {
		return refresh;
	}

	/**
	 * Set nonzero before getHotNewsForNewsPage to have that batch inserted at the top.
	 */
	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	private void initList() {
		hotNewsTitle = new ArrayList<String>();
		hotNewsSource = new ArrayList<String>();
		hotNewsTime = new ArrayList<String>();
		hotNewsId = new ArrayList<String>();
		hotNewsImage = new ArrayList<String>();
		hotNewsdetail = new ArrayList<String>();
	}

	/**
	 * 首页列表适配器
	 */
	private void adapter() {
		// A new adapter is built and set on every successful home-page fetch, over the same lists,
		// which keep growing.
		MainActivityTwoHotNewsAdapter MainActivityTwoHotNewsAdapter = new MainActivityTwoHotNewsAdapter(
				hotNewsTitle, hotNewsSource, hotNewsTime, hotNewsImage,
				context);
		cityNewsItems.setAdapter(MainActivityTwoHotNewsAdapter);
	}

	/**
	 * 适配器
	 * */
	private void adapterForNewsPage() {
		mainActivityTwoHotNewsAdapter = new MainActivityTwoHotNewsAdapter(
				hotNewsTitle, hotNewsSource, hotNewsTime, hotNewsImage,
				context);
		hotNewsListView.setAdapter(mainActivityTwoHotNewsAdapter);
	}

	private KSApplication ksApplication = new KSApplication();
	/**
	 * Appended to the server base from KSApplication.getUrl(); both Runnables post to it.
	 */
	private String urlHotNews = "/news.aspx?interface=get_hot_text_news_list";

	/**
	 * Home-page fetch: asks for 3 entries in direction 1 from lastIdHotNews. The client and
	 * request are created once with this Runnable and reused on each run; a run only replaces the
	 * request body.
	 */
	Runnable runnableHotNews = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()+urlHotNews);
		HttpResponse httpResponse = null;
		Boolean tag = true;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						3);
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastIdHotNews));
				nameValuePairs
						.add(new BasicNameValuePair("require_count", "3"));
				nameValuePairs.add(new BasicNameValuePair("direction", "1"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// 10000 ms is 10 s, and it limits both connecting and reading the response.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.SO_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity()); // 获得JSON字符串
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				// Any failure, such as a network error or a body that is not JSON, queues message
				// 1 and clears tag, so the success message below is not sent.
				progressDialog.dismiss();
				mHandlerHotNews.obtainMessage(1).sendToTarget();
				tag = false;
			}
			progressDialog.dismiss();
			if (tag) {
				mHandlerHotNews.obtainMessage(0, mJsonObject).sendToTarget();
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerHotNews = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Entries are appended and the adapter is rebuilt; lastIdHotNews is left
					// unchanged on this path.
					if (mJsonObject.getBoolean("result")) {
						JSONArray jsonArray = mJsonObject
								.getJSONArray("hotTextNewsList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = (JSONObject) jsonArray.get(i);
							hotNewsTitle.add(temp.getString("title"));
							// commentCount fills hotNewsSource and reaches the adapter in that
							// slot.
							hotNewsSource
									.add(temp.getString("commentCount"));
							hotNewsTime.add(temp.getString("publishTime"));
							hotNewsId.add(temp.getString("identify"));
							hotNewsdetail.add(temp.getString("detailUrl"));
							hotNewsImage.add(temp.getString("shortcutImageUrl"));
						}
						adapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * News-page fetch: asks for 5 entries and sends the caller-set direction. Its handler moves
	 * the cursor and can insert at the top.
	 */
	Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()+urlHotNews);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// Reset on each run so that a failure on an earlier run does not suppress this run's
			// success message.
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						3);
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastIdHotNews));
				nameValuePairs
						.add(new BasicNameValuePair("require_count", "5"));
				nameValuePairs
						.add(new BasicNameValuePair("direction", direction));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.SO_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity()); // 获得JSON字符串
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(1).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandler.obtainMessage(0, mJsonObject).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONArray jsonArray;
			HotNewsItem picture;
			switch (msg.what) {
			case 0:
				try {
					if (mJsonObject.getString("result").equals("true")) {
						jsonArray = mJsonObject
								.getJSONArray("hotTextNewsList");
						// refresh == 0 appends in server order.
						if (refresh == 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								hotNewsTitle.add(temp.getString("title"));
								hotNewsSource
										.add(temp.getString("commentCount"));
								hotNewsTime.add(temp.getString("publishTime"));
								hotNewsId.add(temp.getString("identify"));
								hotNewsdetail.add(temp.getString("detailUrl"));
								hotNewsImage.add(temp.getString("shortcutImageUrl"));
								// Once the adapter exists, each entry is also added to its
								// getPostItem() list. The length check is always true here, since
								// the loop only runs while i < length.
								if (tagHotNews != 0) {
									if (jsonArray.length() > 0) {
										picture = new HotNewsItem(
												temp.getString("title"),
												temp.getString("commentCount"),
												temp.getString("publishTime"),
												temp.getString("shortcutImageUrl"));
										mainActivityTwoHotNewsAdapter
												.getPostItem().add(picture);
									}
								}
							}
							// The cursor becomes the identify of the last element; for example,
							// ids [7, 8] plus a batch [9, 10] give lastIdHotNews 10.
							if (!hotNewsId.isEmpty()) {
								lastIdHotNews = hotNewsId.get(hotNewsId.size() - 1);
							}
						} else {
							// Inserts one entry at a time at index 0, so a batch [A, B, C] ends up
							// as [C, B, A, older...], reversed relative to the reply.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								hotNewsTitle.add(0, temp.getString("title"));
								hotNewsSource.add(0,
										temp.getString("commentCount"));
								hotNewsTime.add(0, temp.getString("publishTime"));
								hotNewsId.add(0, temp.getString("identify"));
								hotNewsdetail.add(0, temp.getString("detailUrl"));
								hotNewsImage.add(0, temp.getString("shortcutImageUrl"));
								if (tagHotNews != 0) {
									if (jsonArray.length() > 0) {
										picture = new HotNewsItem(
												temp.getString("title"),
												temp.getString("commentCount"),
												temp.getString("publishTime"),
												temp.getString("shortcutImageUrl"));
										mainActivityTwoHotNewsAdapter
												.getPostItem().add(0, picture);
									}
								}
							}
							// After an insert at the top, the last element is still the oldest
							// entry, so the cursor stays put unless the list had been empty.
							if (!hotNewsId.isEmpty()) {
								lastIdHotNews = hotNewsId.get(hotNewsId.size() - 1);
							}
							refresh = 0;
						}
						// The first successful batch builds and binds the adapter. Later batches
						// only notify it, since their entries were already pushed into its item
						// list above.
						if (tagHotNews == 0) {
							adapterForNewsPage();
							tagHotNews++;
						} else if(tagHotNews != 0){
							mainActivityTwoHotNewsAdapter.notifyDataSetChanged();
						}
					}else{
						Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 首页线程实现
	 */
	public void getHotNews() {
		// The dialog is shown on the calling thread and dismissed by the worker. Each call starts
		// a new thread, and mThread keeps only the latest one.
		progressDialog = ProgressDialog
				.show(context, "数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnableHotNews);
		mThread.start();
	}

	/**
	 * 新闻页面线程
	 */
	public void getHotNewsForNewsPage() {
		progressDialog = ProgressDialog
				.show(context, "数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}
}
