/*
 * Looks up cities matching a name on a background thread and fills a ListView with their Chinese
 * names, keeping each city's area id at the same index in a second list. getCityList shows a
 * progress dialog and starts the runnable, which POSTs the city name, parses the reply into
 * mJsonObject and posts a success or failure message to mHandler. On success the handler appends
 * each entry's AreaId and NameCN to the two lists and binds a new adapter over the names; the
 * getters expose both lists.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.WeatherCityListAdapter;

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
 * 按城市名向服务器查询城市列表,并显示在传入的ListView中
 */

public class WeatherAddCityHttp {
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private String cityName = null;
	private Context context = null;
	/**
	 * Parallel to cityNameList: index i in both lists comes from the same JSON entry.
	 */
	private List<String> cityAreaIdList = null;
	private List<String> cityNameList = null;

	private ProgressDialog progressDialog = null;
	private Thread mThread = null;
	private ListView cityListView = null;
	private WeatherCityListAdapter weatherCityListAdapter = null;
	private JSONObject mJsonObject = null;
	private KSApplication ksApplication = new KSApplication();
	private String url = "/weather.aspx?interface=get_city_list";

	public WeatherAddCityHttp() {

	}

	public WeatherAddCityHttp(ListView cityListView, String cityName,
			Context context) {
		this.cityListView = cityListView;
		this.cityName = cityName;
		this.context = context;
		// The lists exist only through this constructor; the no-argument one leaves them null.
		initList();
	}

	private void initList() {
		cityAreaIdList = new ArrayList<String>();
		cityNameList = new ArrayList<String>();
	}

	public List<String> getCityAreaIdList() {
		return cityAreaIdList;
	}

	public List<String> getCityNameList() {
		return cityNameList;
	}

	public void getCityList() {

		progressDialog = ProgressDialog.show(context, "获取中请等待...", "连接中",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * These fields are built with the object, so the POST address is fixed then; ksApplication and
	 * url are declared above, so they are already set.
	 */
	Runnable runnable = new Runnable() {
		// 1 表示请求失败
		int tag = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				// Sent as a UTF-8 form field named cityname.
				nameValuePairs.add(new BasicNameValuePair("cityname", cityName));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();

			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// Only a true result fills the lists; on false nothing is shown and no toast
					// appears.
					if (mJsonObject.getBoolean("result") == true) {

						JSONArray jsonArray = mJsonObject
								.getJSONArray("WeatherAreaInfoList");

						// For a reply with entries {AreaId A1, NameCN X} and {AreaId A2, NameCN
						// Y}, the lists become [A1, A2] and [X, Y]. If an entry lacks a key, the
						// JSONException ends the loop with earlier entries kept and the adapter is
						// not set.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							cityAreaIdList.add(temp.getString("AreaId"));
							cityNameList.add(temp.getString("NameCN"));
						}
						adapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Interrupting only signals the worker thread; run has nothing left to do after
				// posting this message.
				mThread.interrupt();
				break;
			case MSG_FAILURE:
				mThread.interrupt();
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private void adapter() {
		// Only the names go to the adapter; the area ids are kept solely in cityAreaIdList.
		weatherCityListAdapter = new WeatherCityListAdapter(
				cityNameList, context);
		cityListView.setAdapter(weatherCityListAdapter);
	}
}
