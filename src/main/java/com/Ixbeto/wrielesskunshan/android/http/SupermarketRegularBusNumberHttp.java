/*
 * Fetches the departure times for one bus line with a form POST on a worker thread and lists them
 * in a ListView. getRegularBusNumber shows a progress dialog and starts a thread on runnable,
 * which posts bus_line_identify, parses the reply into mJsonObject and posts MSG_SUCCESS or
 * MSG_FAILURE to mHandler. The handler fills arriveTime, leaveTime and busNumberId at matching
 * indexes and binds an adapter over the two time lists, so getBusNumberId().get(i) names the trip
 * shown in row i.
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
import com.Ixbeto.wrielesskunshan.android.adapter.SupermarketRegularBusNumberAdapter;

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

public class SupermarketRegularBusNumberHttp {
	private ListView busNumberItems;
	private List<String> arriveTime;
	private List<String> leaveTime;
	private List<String> busNumberId;
	private String busLineId;
	private Context context;
	private JSONObject mJsonObject;
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	
	private ProgressDialog progressDialog;
	private KSApplication ksApplication = new KSApplication();
	private String url = "/StoreDiscount/StoreDiscount.aspx?interface=get_store_regular_bus_number";
	
	private SupermarketRegularBusNumberAdapter supermarketRegularBusNumberAdapter;
	

	public SupermarketRegularBusNumberHttp() {
		super();
	}

	/**
	 * busLineId becomes the posted form value, and the lists are created here so the handler can
	 * append to them.
	 */
	public SupermarketRegularBusNumberHttp(ListView busNumberItems,String busLineId,Context context) {
		super();
		this.busNumberItems = busNumberItems;
		this.context = context;
		this.busLineId = busLineId;
		initList();
	}
	

	public List<String> getBusNumberId() {
		return busNumberId;
	}

	private void initList() {
		arriveTime = new ArrayList<String>();
		leaveTime = new ArrayList<String>();
		busNumberId = new ArrayList<String>();
	}
	/**
	 * Only the arrival and departure lists reach the adapter; the ids stay here for callers.
	 */
	private void adapter(){
		supermarketRegularBusNumberAdapter = new SupermarketRegularBusNumberAdapter(arriveTime, leaveTime, context);
		busNumberItems.setAdapter(supermarketRegularBusNumberAdapter);
	}
	/**
	 * Call on the UI thread; the lists are not cleared, so a repeat call appends another copy of
	 * the rows.
	 */
	public void getRegularBusNumber() {
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * Java runs field initializers in order, so ksApplication and url must stay declared above
	 * this field; otherwise building the HttpPost would fail on a null ksApplication or get a null
	 * url.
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
				// The form body is bus_line_identify=<busLineId>, URL-encoded as UTF-8.
				nameValuePairs.add(new BasicNameValuePair("bus_line_identify",
						busLineId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Sets a 10000 ms connection timeout on the client, which is reused on every run.
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				// The reply is read without a charset argument, so decoding follows the charset
				// the response declares or the library default.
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
			// tag is false after the catch, so a failure posts only MSG_FAILURE.
			progressDialog.dismiss();
			if (tag) {
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}

	};

	/**
	 * Bound to the looper of the thread that builds this object; the runnable reads this field
	 * only when it runs, so being declared later does not matter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// A false result shows nothing, not even a toast; a JSON error is only
					// printed.
					if (mJsonObject.getBoolean("result")) {
						JSONArray jsonArray = mJsonObject
								.getJSONArray("busLineNumberList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							arriveTime.add(temp.getString("arriveTime"));
							leaveTime.add(temp.getString("leaveTime"));
							busNumberId.add(temp.getString("identify"));
						}
						adapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
