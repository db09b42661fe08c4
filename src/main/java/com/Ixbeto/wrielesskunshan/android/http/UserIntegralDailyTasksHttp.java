/*
 * Fetches a user's total and today's points from the server on a background thread and shows them
 * in two TextViews. The three-argument constructor reads the saved nickname from the "userinfo"
 * preferences, so it must be used before getUserIntegral; the no-argument one leaves context and
 * the views null. getUserIntegral shows a progress dialog and starts a thread on the runnable,
 * which POSTs the nickname, parses the reply into mJsonObject and posts a success or failure
 * message to mHandler, which then fills the views or shows a toast.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按昵称向服务器查询用户积分,并显示在传入的TextView中
 */
public class UserIntegralDailyTasksHttp {

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private Context context = null;
	private String nickname = null;
	/**
	 * Appended to the base address from KSApplication.getUrl() when the runnable builds its POST.
	 */
	private String urlUserScore = "/User.aspx?interface=get_user_score";
	private JSONObject mJsonObject = null;
	private KSApplication ksApplication = new KSApplication();// 获取URL地址
	private SharedPreferences sp = null;
	private TextView myPoints = null;
	private TextView todayPoints = null;
	private Thread mThread = null;

	private ProgressDialog progressDialog = null;

	public UserIntegralDailyTasksHttp() {

	}

	public UserIntegralDailyTasksHttp(TextView myPoints, TextView todayPoints,
			Context context) {
		this.myPoints = myPoints;
		this.todayPoints = todayPoints;
		this.context = context;
		init();
	}

	private void init() {
		sp = context.getSharedPreferences("userinfo", 0);
		// Mode 0 above is Context.MODE_PRIVATE; nickname stays null when no "nickName" key was
		// saved.
		nickname = sp.getString("nickName", null);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:

				try {
					// Views change only when the reply's result flag is true; a false result
					// leaves them as they were with no toast, and a missing key falls into the
					// catch.
					if (mJsonObject.getBoolean("result") == true) {
						JSONObject jsonObject = mJsonObject
								.getJSONObject("userScore");
						myPoints.setText(jsonObject.getString("totalScore"));
						todayPoints
								.setText(jsonObject.getString("todayScore"));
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

	/**
	 * These fields are built with the object, so the POST address is fixed then; this works only
	 * because ksApplication and urlUserScore are declared, and so initialised, above this field.
	 */
	Runnable runnable = new Runnable() {
		// 1 表示请求失败
		int tag = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlUserScore);
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("nickname", nickname));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Only the connect timeout is set, to 10,000 ms.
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

	/**
	 * 获取用户总积分和今日积分,传递过来值设置TextView中的显示的值.
	 */
	public void getUserIntegral() {
		progressDialog = ProgressDialog.show(context, "获取数据中请等待...", "连接中",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	}
}
