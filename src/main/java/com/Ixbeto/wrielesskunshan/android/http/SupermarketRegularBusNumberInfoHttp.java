/*
 * Fetches the stops and arrival times for one bus trip with a form POST on a worker thread and
 * shows them in a ListView. getRegularBusNumberInfo shows a progress dialog and starts a thread on
 * runnable, which posts bus_number_identify, parses the reply into mJsonObject and posts
 * MSG_SUCCESS or MSG_FAILURE to mHandler. On success the handler appends station names and arrival
 * times at matching indexes and binds a fresh adapter. The lists have no getters, so the adapter
 * is their only reader.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.SupermarketRegularBusNumberInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupermarketRegularBusNumberInfoHttp {
	private ListView RegularBusStationItems;
	private List<String> busStationName;
	private List<String> arriveTime;
	private Context context;
	private JSONObject mJsonObject;
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	
	private ProgressDialog progressDialog;
	private KSApplication ksApplication = new KSApplication();
	private String url = "/StoreDiscount/StoreDiscount.aspx?interface=get_store_regular_bus_number_detail_info";
	private String regularBusNumberId;
	/**
	 * Leaves context, the list view and the lists null, though getRegularBusNumberInfo needs all
	 * of them.
	 */
	public SupermarketRegularBusNumberInfoHttp() {
		super();
	}

	public SupermarketRegularBusNumberInfoHttp(ListView RegularBusStationItems,String regularBusNumberId,Context context) {
		super();
		this.RegularBusStationItems = RegularBusStationItems;
		this.regularBusNumberId = regularBusNumberId;
		this.context = context;
		initList();
	}

	private void initList(){
		busStationName = new ArrayList<String>();
		arriveTime = new ArrayList<String>();
	}
	
	/**
	 * Only the list view holds the adapter, and a new one is made on each success.
	 */
	private void adapter(){
		SupermarketRegularBusNumberInfoAdapter supermarketRegularBusNumberInfoAdapter = new SupermarketRegularBusNumberInfoAdapter(
				busStationName, arriveTime, context);
		RegularBusStationItems.setAdapter(supermarketRegularBusNumberInfoAdapter);
	}
	
	/**
	 * Call on the UI thread; the lists are not cleared, so a repeat call appends the stops again.
	 */
	public void getRegularBusNumberInfo(){
		progressDialog = ProgressDialog.show(
				context, "数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}
	
	
	/**
	 * Initializers run when this object is built, after ksApplication and url above it, which the
	 * HttpPost needs; the same client and request serve every run.
	 */
	Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		Boolean tag = true;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				// The form body is bus_number_identify=<regularBusNumberId>, encoded as UTF-8.
				nameValuePairs.add(new BasicNameValuePair(
						"bus_number_identify", regularBusNumberId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				// With no charset argument, the body is decoded with the charset the response
				// declares or the library default.
				httpResponse = httpClient.execute(httppost);
				// 将服务器返回内容转化成string类型
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				// 将从服务器获取的值存放在JSONObject内
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				// 关闭进度条
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = false;
			}
			progressDialog.dismiss();
			// tag is false after a caught exception, so a failure posts only MSG_FAILURE.
			if (tag) {
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}

		

	};
	
	/**
	 * The no-argument Handler is tied to the looper of the constructing thread, and handleMessage
	 * runs there.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// A false result leaves the list view unchanged with no message; JSON errors
					// are only printed.
					if (mJsonObject.getBoolean("result")) {
						JSONArray jsonArray = mJsonObject
								.getJSONArray("busLineNumberDetailInfoList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray
									.getJSONObject(i);
							// Example: a three-stop reply yields two lists of size 3 and three
							// rows, where row i pairs busStationName i with arriveTime i.
							arriveTime.add(temp.getString("arriveTime"));
							busStationName.add(temp.getString(
									"busStationName"));
						}
						adapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

}
