/*
 * Submits an electricity consumption query on a worker thread and hands the result to a listener
 * from ElectricityFragment. The constructor reads the session cookie saved by the captcha
 * download, so the captcha must be fetched first for the code to belong to the same session. The
 * worker posts login method, name, password, code and date as a UTF-8 form with that cookie and
 * parses the reply into mJsonObject. mHandlerQuery then either passes the two info objects to the
 * listener or toasts the server's message.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.fragment.ElectricityFragment;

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

public class ElectricityQueryElectricityConsumptionHttp {

	private ProgressDialog progressDialog;
	private Thread mThread;
	private KSApplication ksApplication = new KSApplication();
	/**
	 * Session cookie captured once at construction; this instance never sees a captcha fetched
	 * later.
	 */
	private String cookie;
	private String url = "/ElectricQuery.aspx?interface=electric_query";
	private Context context;
	private SharedPreferences sp = null;
	private JSONObject mJsonObject;
	private String loginway, loginName, password, code, searchdate;
	// 提交用户登陆信息所需
	private static final int MSG_SUCCESS = 0;// 获取数据成功标识
	private static final int MSG_FAILURE = 1;// 数据获取失败

	private ElectricityFragment.QueryElectricityClickListener queryElectricityClickListener;// 查询电量按钮的监听器

	public ElectricityQueryElectricityConsumptionHttp() {
		super();
	}

	public ElectricityQueryElectricityConsumptionHttp(
			ElectricityFragment.QueryElectricityClickListener queryElectricityClickListener,
			String loginway, String loginName, String password, String code,
			String searchdate, Context context) {
		this.queryElectricityClickListener = queryElectricityClickListener;
		this.loginway = loginway;
		this.loginName = loginName;
		this.password = password;
		this.code = code;
		this.searchdate = searchdate;
		this.context = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		sp = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
		// Left null when nothing has been saved yet.
		if (sp.getString("cookie", null) != null)
			cookie = sp.getString("cookie", null);

	}

	/**
	 * 获取用户查询电量信息
	 */
	public void queryElectricityConsumption() {
		// ProgressDialog.show needs a UI thread; the worker dismisses the dialog on both outcomes.
		progressDialog = ProgressDialog.show(context, "查询中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnableQuery);
		mThread.start();
	}

	Runnable runnableQuery = new Runnable() {

		// Client and request are created together with the runnable and reused on each run.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);

		HttpResponse httpResponse = null;
		boolean tag = true;

		@Override
		public void run() {

			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						5);
				nameValuePairs.add(new BasicNameValuePair("loginway",
						loginway));
				nameValuePairs
						.add(new BasicNameValuePair("loginName", loginName));
				nameValuePairs.add(new BasicNameValuePair("pwd", password));
				nameValuePairs.add(new BasicNameValuePair("code", code));
				nameValuePairs.add(new BasicNameValuePair("searchdate",
						searchdate));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Sends the stored session so that the server checks the code against the captcha
				// it issued in that session.
				httppost.addHeader("Cookie", cookie);
				// Connection timeout of 10000 ms. Any I/O or JSON error goes to the catch block
				// and sends MSG_FAILURE.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);

				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				// Prevents the success message below from also being sent.
				tag = false;
				progressDialog.dismiss();
				mHandlerQuery.obtainMessage(MSG_FAILURE).sendToTarget();
			}

			progressDialog.dismiss();
			if (tag)
				mHandlerQuery.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();

		}
	};

	/**
	 * Bound to the Looper of the constructing thread, so the toast and the listener call run
	 * there.
	 */
	private Handler mHandlerQuery = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// result must be a JSON boolean or the string true or false; anything else
					// throws, and the exception is only printed.
					if (mJsonObject.getBoolean("result")) {
						// Packs the two objects in fixed order, ElecInfo at index 0 and ElecMonth
						// at index 1, so the listener receives a string of the form [{...},{...}].
						JSONArray jsonArray = new JSONArray();
						jsonArray.put(mJsonObject.getJSONObject("ElecInfo"));
						jsonArray.put(mJsonObject.getJSONObject("ElecMonth"));
						queryElectricityClickListener
								.queryElectricityClickListener(jsonArray
										.toString());
					} else {
						// For a false result the server's own message text is shown as is.
						Toast.makeText(context,
								mJsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "网络异常查询失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}
	};

}
