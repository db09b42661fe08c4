/*
 * Sends the social security number and ID number typed into two text fields as a UTF-8 form POST
 * on a background thread, and passes the returned cookie to the login fragment's listener.
 * getLifesocialSecurityLogin shows a progress dialog and starts a thread that runs the runnable.
 * The runnable parses the reply into the shared mJsonObject field, dismisses the dialog and posts
 * a success or failure message to mHandler. mHandler then calls the listener, shows the server's
 * message, or shows a failure toast.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.fragment.LifesocialSecurityLoginFragment.LifesocialSecurityLoginFragmentClickListener;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LifesocialSecurityLoginHttp {
	private String cookie;
	private ProgressDialog progressDialog;
	private JSONObject mJsonObject;
	private Thread mThread;
	private EditText socialSecurityNumber;
	private EditText idNumber;
	private LifesocialSecurityLoginFragmentClickListener lifesocialSecurityLoginFragmentClickListener;
	private Context context;
	/**
	 * Field initializers run in the order they are written, so ksApplication and url are set
	 * before the runnable below builds its HttpPost from them.
	 */
	private KSApplication ksApplication = new KSApplication();
	private String url = "/socialSecurity.aspx?interface=get_cookie";

	private static final int MSG_SUCCESS = 0;// 获取目标数据成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标数据失败的标识

	/**
	 * Leaves context, the fields and the listener null, so getLifesocialSecurityLogin can only be
	 * used after the four-argument constructor.
	 */
	public LifesocialSecurityLoginHttp() {
		super();
	}

	public LifesocialSecurityLoginHttp(EditText socialSecurityNumber,
			EditText idNumber,
			LifesocialSecurityLoginFragmentClickListener lifesocialSecurityLoginFragmentClickListener,
			Context context) {
		super();
		this.context = context;
		this.socialSecurityNumber = socialSecurityNumber;
		this.idNumber = idNumber;
		this.lifesocialSecurityLoginFragmentClickListener = lifesocialSecurityLoginFragmentClickListener;
	}

	/** 登录请求 **/
	Runnable runnable = new Runnable() {
		// The client, request and tag belong to the one runnable instance, so every call to
		// getLifesocialSecurityLogin on this object reuses them.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				// 登陆用户ID
				params.add(new BasicNameValuePair("txtSocial",
						socialSecurityNumber.getText().toString()));
				params.add(new BasicNameValuePair("txtIdCard", idNumber
						.getText().toString()));
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// 设置连接超时10秒
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String result = EntityUtils.toString(httpResponse.getEntity());
				// A timeout, an I/O error or a body that is not JSON all end in the catch below.
				mJsonObject = new JSONObject(result);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				// Setting tag to 1 stops the block below from also sending a success message after
				// a failure.
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	/** 消息异步处理 **/
	private Handler mHandler = new Handler() {
		// Reads the mJsonObject field rather than msg.obj; both hold the object the worker parsed.
		// Only a result value equal to the string true counts as a login; a missing key throws
		// JSONException, which is printed and otherwise dropped.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (mJsonObject.getString("result").equals("true")) {
						cookie = mJsonObject.getString("cookie");
						lifesocialSecurityLoginFragmentClickListener.loginLifesocialSecurityClickListener(
								cookie, socialSecurityNumber.getText().toString());
					} else {
						Toast.makeText(context,
								mJsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mThread.interrupt();
				break;
			case MSG_FAILURE:
				mThread.interrupt();
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * The dialog is shown before the thread starts because run dismisses it on both its success
	 * and failure paths.
	 */
	public void getLifesocialSecurityLogin() {
		progressDialog = ProgressDialog.show(context, "获取中请等待...", "连接中",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	};
}
