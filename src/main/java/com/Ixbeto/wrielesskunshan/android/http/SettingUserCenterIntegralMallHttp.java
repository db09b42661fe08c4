/*
 * Fetches the user's points-store product list with a parameterless GET and shows it in a
 * ListView. getImteralMall shows a blocking dialog and starts a worker thread that downloads and
 * parses the JSON into jsonObject, then sends a message to mHandler. On the UI thread, mHandler
 * fills six index-aligned lists from userStoreProductList. It then binds an IntegralMallAdapter
 * that also receives the fragment's click listener.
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
import com.Ixbeto.wrielesskunshan.android.adapter.IntegralMallAdapter;
import com.Ixbeto.wrielesskunshan.android.fragment.UserCenterIntegralMallFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingUserCenterIntegralMallHttp {
	//用户所有积分兑换物品相关内容
	private List<String> giftImage,giftName,giftNumber,giftValue,giftIntegral,productDetailUrl;
	private ListView listView;
	// 其他
	private ProgressDialog progressDialog;
	private Context context;
	private IntegralMallAdapter adapter;
	/**
	 * Not used here; it is only passed to the adapter, which handles row clicks.
	 */
	private UserCenterIntegralMallFragment.UserCenterIntegralMallFragmentClickListener userCenterIntegralMallFragmentClickListener;
	/**
	 * The latest parsed response, written by the worker and read by mHandler.
	 */
	private JSONObject jsonObject;

	// Http数据请求相关
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 获取目标成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标失败的标识
	private KSApplication ksApplication = new KSApplication();
	/**
	 * Appended to ksApplication.getUrl() on each run; the endpoint takes no parameters.
	 */
	private String url = "/User.aspx?interface=get_user_score_store_list";

	public SettingUserCenterIntegralMallHttp() {

	}

	// 构造函数
	public SettingUserCenterIntegralMallHttp(ListView LuserInforItem,
			UserCenterIntegralMallFragment.UserCenterIntegralMallFragmentClickListener
					userCenterIntegralMallFragmentClickListener,
			Context context) {
		listView = LuserInforItem;
		this.context = context;
		this.userCenterIntegralMallFragmentClickListener = userCenterIntegralMallFragmentClickListener;
		// The lists must exist before the handler appends to them.
		initList();
	}

	// 初始化ArrayList
	private void initList() {
		giftImage = new ArrayList<String>();
		giftName = new ArrayList<String>();
		giftNumber = new ArrayList<String>();
		giftValue = new ArrayList<String>();
		giftIntegral = new ArrayList<String>();
		productDetailUrl = new ArrayList<String>();
	}

	// listview适配
	private void adapter() {
		// The six lists are passed in the same index order in which the handler fills them.
		adapter = new IntegralMallAdapter(giftImage, giftName, giftNumber,
				giftValue, giftIntegral,productDetailUrl, userCenterIntegralMallFragmentClickListener, context);
		listView.setAdapter(adapter);
	}

	/**
	 * Each call appends a fresh copy of the product list to the existing lists and rebuilds the
	 * adapter over all of them.
	 */
	public void getImteralMall() {
		progressDialog = ProgressDialog.show(context, "获取数据中请稍后", "获取中...",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	Runnable runnable = new Runnable() {
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			try {
				HttpGet httpRequest = null;
				httpRequest = new HttpGet(ksApplication.getUrl() + url);
				// A new client is created on every run, unlike the shared client in the other
				// request classes.
				HttpClient httpClient = new DefaultHttpClient();
				// Connection timeout of 10,000 ms.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httpRequest);
				String responseText = EntityUtils.toString(
						httpResponse.getEntity(), "utf-8");
				jsonObject = new JSONObject(responseText);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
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
					// getBoolean accepts a JSON boolean or the string "true"/"false". A false
					// result shows nothing and binds no adapter.
					if (jsonObject.getBoolean("result")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("userStoreProductList");
						// Each product adds one entry to all six lists, so row i uses index i
						// everywhere.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							giftImage.add(json.getString("productImageUrl"));
							giftName.add(json.getString("productName"));
							giftNumber.add(json.getString("productLimit"));
							giftValue.add(json.getString("productPrice"));
							giftIntegral.add(json.getString("productScore"));
							productDetailUrl.add(json.getString("productDetailUrl"));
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
