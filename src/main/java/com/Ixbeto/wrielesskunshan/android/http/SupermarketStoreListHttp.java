/*
 * Downloads the store list with an HTTP GET on a worker thread and shows each store's shortcut
 * image in a GridView. getSupermarketStoreList opens a progress dialog and starts a thread on
 * runnable, which parses the body into jsonObject and posts MSG_SUCCESS or MSG_FAILURE to
 * mHandler. On success the handler appends image URLs and ids at matching indexes and binds the
 * grid adapter, so getId().get(i) identifies the store in cell i.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.SupermarketStoreListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupermarketStoreListHttp {
	/**
	 * Shortcut image URLs, the only list given to the adapter.
	 */
	private List<String> image;
	private List<String> id;
	private GridView gridView;
	/**
	 * The worker thread writes this before the success message is posted; the handler reads this
	 * field, not msg.obj.
	 */
	private JSONObject jsonObject;
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 获取目标数据成功的标识

	private static final int MSG_FAILURE = 1;// 获取目标数据失败的标识

	private KSApplication ksApplication = new KSApplication();
	private String url = "/StoreDiscount/StoreDiscount.aspx?interface=get_store_list";
	private SupermarketStoreListAdapter supermarketStoreListAdapter;
	private ProgressDialog progressDialog;
	private Context context;

	/**
	 * The Handler takes the looper of the constructing thread, which must be the UI thread for the
	 * grid updates.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// On a false result the grid is untouched and no toast appears; missing keys
					// raise JSONException, which is printed.
					if (jsonObject.getBoolean("result")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("storeInfoList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							image.add(temp.getString("shortcutImageUrl"));
							id.add(temp.getString("identify"));
						}
						adapterGridView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case MSG_FAILURE:
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}

		}

	};

	/**
	 * Leaves context, grid and lists null, so getId then returns null.
	 */
	public SupermarketStoreListHttp() {
		super();
	}

	public SupermarketStoreListHttp(Context context, GridView gridView) {
		super();
		this.context = context;
		this.gridView = gridView;
		initList();
	}

	public List<String> getId() {
		return id;
	}

	/**
	 * Swaps in the list that the handler appends ids to on the next success.
	 */
	public void setId(List<String> id) {
		this.id = id;
	}

	private void initList() {
		image = new ArrayList<String>();
		id = new ArrayList<String>();
	}

	private void adapterGridView() {
		// A transparent selector removes the default highlight drawn behind a touched cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		supermarketStoreListAdapter = new SupermarketStoreListAdapter(image,
				context);
		gridView.setAdapter(supermarketStoreListAdapter);
	}

	/**
	 * Call on the UI thread; the lists are not cleared, so each call appends the stores again.
	 */
	public void getSupermarketStoreList() {
		progressDialog = ProgressDialog.show(context, "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	Runnable runnable = new Runnable() {
		HttpResponse httpResponse = null;
		int tag = 0;// 值为0是代表没有抛出错误
		@Override
		public void run() {
			try {
				// 创建GET请求
				HttpGet httpGet = new HttpGet(ksApplication.getUrl() + url);
				HttpClient httpClient = new DefaultHttpClient();
				// 设置连接超时时间
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				// The 10000 ms set just above limits connecting; execute blocks this worker
				// thread, not the UI thread.
				httpResponse = httpClient.execute(httpGet);
				// 将服务器返回内容转化成string类型
				String reuslt = EntityUtils
						.toString(httpResponse.getEntity(), "utf-8");
				// 将从服务器获取的值存放在JSONObject内
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				// 关闭进度条
				progressDialog.dismiss();// 出错则关闭进度条
				// Any connect, read or parse failure ends up here, and tag 1 keeps the success
				// message from being sent.
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;//抛出错误
			}
			// tag is 0 only when the try block ran to the end.
			if(tag ==0){
				// 关闭进度条
				progressDialog.dismiss();
				// 将获取到的消息发送到Handler内
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};
}
