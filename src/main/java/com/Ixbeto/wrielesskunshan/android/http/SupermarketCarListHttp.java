/*
 * Loads one store's details and its regular bus lines, and shows both on screen. getBusList starts
 * a worker thread that posts the store identify and coordinates, then parses the JSON reply.
 * mHandler writes the store fields into the supplied TextViews and loads the store image with
 * ImageLoader. It then fills the bus-line lists and binds a SupermarketCarListAdapter showing the
 * line names. Callers read the store's coordinates and line identifiers back through the getters.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.SupermarketCarListAdapter;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;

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

public class SupermarketCarListHttp {
	private Context context;
	private ListView listView;
	/**
	 * These start as the constructor values and are sent with the request; after a successful load
	 * they hold the store's coordinates from the response.
	 */
	private String latitude, longitude;
	/**
	 * The two lists are filled together, so lineId.get(i) is the identify of the line shown in row
	 * i.
	 */
	private List<String> lineId, lineName;
	// Http数据请求相关
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 获取目标成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标失败的标识
	private KSApplication ksApplication = new KSApplication();
	/**
	 * Appended to ksApplication.getUrl() when the runnable is created.
	 */
	private String url = "/StoreDiscount/StoreDiscount.aspx?interface=get_store_detail_info";
	private String ID;
	private JSONObject jsonObject;
	private ProgressDialog progressDialog;
	// 动态设置图片
	private ImageView storeImage;
	// 动态设置TextView
	private TextView storeAddress, storeDistance, storePhone, storeOpenTime,
			storeName;
	// 公用图片加载工具
	private ImageLoader mImageLoader;

	public SupermarketCarListHttp() {

	}

	/**
	 * The views passed in are written by mHandler after a successful load; the object must be
	 * built on the UI thread for its Handler.
	 */
	public SupermarketCarListHttp(ListView list, String id, String lalitude,
			String longitude, ImageView image, TextView address,
			TextView distance, TextView phone, TextView openTime,
			TextView name, Context context) {
		this.context = context;
		listView = list;
		latitude = lalitude;
		this.longitude = longitude;
		storeImage = image;
		storeAddress = address;
		storeDistance = distance;
		storePhone = phone;
		storeOpenTime = openTime;
		storeName = name;
		ID = id;
		initList();
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * Returns the live list, which the handler keeps appending to.
	 */
	public List<String> getLineId() {
		return lineId;
	}

	private void initList() {
		lineId = new ArrayList<String>();
		lineName = new ArrayList<String>();
		// The ImageLoader needs context, so it is created here, after the constructor assigns
		// context.
		mImageLoader = new ImageLoader(context, 200);
	}

	private void adapter() {
		// Only the names are shown; the ids stay in lineId for lookup by position.
		SupermarketCarListAdapter supermarketCarListAdapter = new SupermarketCarListAdapter(
				lineName, context);
		listView.setAdapter(supermarketCarListAdapter);
	}

	public void getBusList() {
		progressDialog = ProgressDialog.show(context, "获取数据中请稍后", "获取中...",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	Runnable runnable = new Runnable() {
		// Client and request are built once, when this object is created, and are reused by every
		// getBusList call.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);
				// The map type is a fixed value; the other three fields come from the constructor.
				nameValuePairs.add(new BasicNameValuePair("map_type",
						"baidu_map"));
				nameValuePairs.add(new BasicNameValuePair("store_identify", ID));
				nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
				nameValuePairs.add(new BasicNameValuePair("longitude", longitude));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Connection timeout of 10,000 ms.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String info = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(info);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case MSG_SUCCESS:
				try {
					// A false result leaves every view and list unchanged.
					if (jsonObject.getBoolean("result")) {
						JSONObject json = jsonObject
								.getJSONObject("storeDetailInfo");
						storeName.setText(json.getString("name"));
						storeAddress.setText(json.getString("address"));
						// Shows the server's distance string after the prefix "距离：".
						storeDistance.setText("距离："
								+ json.getString("distance"));
						storePhone.setText(json.getString("phone"));
						storeOpenTime.setText(json.getString("businessHours"));
						mImageLoader.DisplayImage(
								json.getString("shortcutImageUrl"), storeImage,
								false);
						// Replaces the coordinates that were sent with the store's own
						// coordinates, for use by callers through the getters.
						latitude = json.getString("latitude");
						longitude = json.getString("longitude");
						JSONArray jsonArray = json
								.getJSONArray("regularBusLineList");
						// Repeated calls append lines again, and the adapter is rebuilt over
						// everything collected.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							lineId.add(temp.getString("identify"));
							lineName.add(temp.getString("lineName"));
						}
						adapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
}
