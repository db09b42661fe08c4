/*
 * Loads government notices page by page from the server and shows them in an XListView.
 * getGovernmentAffairs shows a progress dialog and starts a worker thread running runnable, which
 * posts Identify, count and Direction as a form, parses the reply into mJsonObject and signals
 * mHandler. mHandler copies each notice's title, date, id and detail URL into four parallel lists,
 * appending or prepending according to refresh, then moves lastId forward. The first successful
 * load creates the adapter; later loads also add to the adapter's own list and call
 * notifyDataSetChanged. setRefresh, setLastId and setDirection take effect only for requests
 * started after they are called.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.GovernmentAffairsAdapter;
import com.Ixbeto.wrielesskunshan.android.modle.GovernmentAffairs;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知公告数据获取
 * 
 */
public class GovernmentAffairsHttp {

	/** 第一次拿数据 标志 */
	private int tag = 0;
	private ProgressDialog progressDialog;
	/** 使用Application来保存网络地址 */
	private KSApplication ksApplication = new KSApplication();
	/** 网络地址的连接 */
	private String url = "/GovernmentNotice.aspx?interface=get_list";
	/*** 开始id **/
	private String lastId = "0";
	/**
	 * Page size sent as the count form field; nothing in this class changes it from 8.
	 */
	private String count = "8";
	/**
	 * Sent as the Direction form field; setDirection replaces it before the next request.
	 */
	private String direction = "1";
	/** 网络 连接后的数据 */
	private JSONObject mJsonObject;
	/** 通知公告 标题的数组 */
	private List<String> governmentAddairsTitle;
	/** 通知公告 时间的数组 */
	private List<String> governmentAddairsTime;
	/** 通知公告 信息id的数组 */
	private List<String> governmentAddairsId;
	/** 通知公告 网页详细信息的数组 */
	private List<String> governmentAddairsDetailUrl;
	/** ListView 适配器 */
	private GovernmentAffairsAdapter governmentAffairsAdapter;

	/** 上下文 */
	private Context context;

	private XListView governmentAffairsListView;

	/** 线程 */
	private Thread mThread;

	/**
	 * Chooses how the next reply merges into the lists: 0 appends at the end, any other value
	 * inserts at the front. The handler sets it back to 0 after a front insert, so each pull-down
	 * must set it again.
	 */
	private int refresh = 0;

	/** 错误消息 */
	private static final int MSG_FAILURE = 1;

	/** 成功消息 */
	private static final int MSG_SUCCESS = 0;

	/**
	 * Returns the live list, not a copy, so the id at index i belongs to the same notice as the
	 * title at index i.
	 */
	public List<String> getGovernmentAddairsId() {
		return governmentAddairsId;
	}

	/**
	 * Leaves context, list view and the four lists null; only the two-argument constructor sets
	 * them up.
	 */
	public GovernmentAffairsHttp() {
		super();
	}
	
	/**
	 * 0 上拉刷新
	 * 1 下拉刷新
	 * */
    public void  setRefresh(int refresh){
    	this.refresh = refresh;
    }
    
    public void setLastId(String id){
    	this.lastId = id;
    }
    
    public void setDirection(String direction){
    	this.direction = direction;
    }
    
	
	/**
	 * @param governmentAffairsListView
	 *            通知公告列表
	 */
	public GovernmentAffairsHttp(XListView governmentAffairsListView,
			Context context) {
		super();
		this.context = context;
		this.governmentAffairsListView = governmentAffairsListView;

		// The lists must exist before the handler's first run, because it adds to them without
		// checking for null.
		initList();
	}
    
	/**
	 * 返回网页链接
	 * */
	public List<String> getGovernmentAddairsDetailUrl() {
		return governmentAddairsDetailUrl;
	}

	/**
	 * 初始化 数组
	 */
	private void initList() {

		governmentAddairsTitle = new ArrayList<String>();
		governmentAddairsTime = new ArrayList<String>();
		governmentAddairsId = new ArrayList<String>();
		governmentAddairsDetailUrl = new ArrayList<String>();
	}

	/**
	 * 首次获取数据后ListView 的 Adapter
	 */
	private void adapter() {
		governmentAffairsAdapter = new GovernmentAffairsAdapter(
				governmentAddairsTitle, governmentAddairsTime, context);
		governmentAffairsListView.setAdapter(governmentAffairsAdapter);
	}

	/**
	 * 获取列表信息的开始函数
	 */
	public void getGovernmentAffairs() {

		// The last argument makes the dialog indeterminate; the worker thread dismisses it on both
		// success and failure.
		progressDialog = ProgressDialog.show(context, "查询中请等待...", "获取数据中",
				true);
		// A new Thread is made per call, but every thread runs the same runnable object, so its
		// HttpClient, HttpPost and tag are shared across requests.
		mThread = new Thread(runnable);
		mThread.start();

	}

	/**
	 * 后台请求数据，结果交给 mHandler
	 */
	Runnable runnable = new Runnable() {

		// Built once with the Runnable, so the target URL is KSApplication.getUrl() plus url as it
		// was then; each run only replaces the form entity.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		/** 请求失败 标志 */
		int tag = 0;

		@Override
		public void run() {

			// This is the Runnable's own failure flag, not the outer first-load tag; resetting it
			// lets a run succeed after an earlier one failed.
			tag = 0;

			try {

				List<NameValuePair> paramsList = new ArrayList<NameValuePair>(
						3);
				paramsList.add(new BasicNameValuePair("Identify", lastId));
				paramsList.add(new BasicNameValuePair("count", count));
				paramsList.add(new BasicNameValuePair("Direction", direction));
				// Example: with lastId "0", count "8" and direction "1" the UTF-8 form body is
				// Identify=0&count=8&Direction=1.
				httppost.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));

				// Connection timeout in milliseconds, so 10 seconds.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);

				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				// Written on the worker thread; the handler reads this shared field rather than
				// msg.obj.
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				// Any exception, a non-JSON body included, sends MSG_FAILURE and raises tag so the
				// success branch below is skipped.
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag++;
			}

			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	/** 处理请求结果，更新列表 */
	private Handler mHandler = new Handler() {

		// A no-argument Handler binds to the Looper of the thread that built this object, so this
		// code runs there and may touch views.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:

				try {

					// A missing result key throws JSONException, which is only printed; a false
					// result shows a toast and leaves the lists unchanged.
					if (mJsonObject.getBoolean("result")) {

						JSONArray jsonArray = mJsonObject
								.getJSONArray("GovernmentNoticeList");

						if (refresh == 0) {
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject temp = (JSONObject) jsonArray.get(i);
								governmentAddairsTitle
										.add(temp.getString("Title"));
								governmentAddairsTime.add(temp
										.getString("PublishDate"));
								governmentAddairsId.add(temp
										.getString("Identify"));
								governmentAddairsDetailUrl.add(temp
										.getString("DetailUrl"));

								// Here tag is the outer first-load flag: once the adapter exists,
								// each new notice is added to the adapter's own list as well.
								if (tag != 0 && jsonArray.length() > 0) {

									GovernmentAffairs governmentAffairs = new GovernmentAffairs(
											temp.getString("Title"),
											temp.getString("PublishDate"));
									governmentAffairsAdapter
											.getGovernmentAffairs().add(
													governmentAffairs);

								}

							}
							
							// lastId becomes the id of the last list entry and is the start point
							// of the next request; an empty reply on empty lists keeps the
							// previous value.
							if (!governmentAddairsId.isEmpty()) {
								lastId = governmentAddairsId.get(governmentAddairsId.size()-1);
							}

						} else {

							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject temp = (JSONObject) jsonArray.get(i);

								// Every item goes to index 0, so reply order is reversed: lists
								// [A,B] plus reply [C,D] become [D,C,A,B].
								governmentAddairsTitle.add(0,
										temp.getString("Title"));
								governmentAddairsTime.add(0,
										temp.getString("PublishDate"));
								governmentAddairsId.add(0,
										temp.getString("Identify"));
								governmentAddairsDetailUrl.add(0,
										temp.getString("DetailUrl"));

								if (tag != 0 && jsonArray.length() > 0) {

									GovernmentAffairs governmentAffairs = new GovernmentAffairs(
											temp.getString("Title"),
											temp.getString("PublishDate"));
									governmentAffairsAdapter
											.getGovernmentAffairs().add(0,
													governmentAffairs);

								}
							}
							
							// After a front insert the last entry is unchanged unless the lists
							// were empty, so lastId still marks the bottom of the list.
							if (!governmentAddairsId.isEmpty()) {
								lastId = governmentAddairsId.get(governmentAddairsId.size()-1);
							}
							refresh = 0;
						}
						// First success builds the adapter over the title and time lists and
						// raises tag, so later replies only notify.
						if (tag == 0) {
							adapter();
							++tag;
						} else {
							governmentAffairsAdapter.notifyDataSetChanged();
						}

					} else {
						Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case MSG_FAILURE:
				// Shown for network and parse failures reported by the worker.
				Toast.makeText(context, "数据解析失败", Toast.LENGTH_LONG).show();
				break;
			}

		};
	};

}
