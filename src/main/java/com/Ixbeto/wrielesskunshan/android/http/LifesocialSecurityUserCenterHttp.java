/*
 * Loads a logged-in user's basic social security record and writes its fields into six text views.
 * A background thread POSTs the social security number and a cookie from an earlier login step as
 * a UTF-8 form, then parses the reply into the shared mJsonObject field. It dismisses the progress
 * dialog and posts a success or failure message to mHandler. On success the handler fills the
 * views from the baseInfo object. When the server rejects the request, it notifies the fragment
 * listener and shows the server's message.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.fragment.LifesocialSecurityFragment.LifesocialSecurityFragmentListener;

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

public class LifesocialSecurityUserCenterHttp {
	/**
	 * Passed in as a plain string, not a view, so the request sends the value the caller had when
	 * it built this object.
	 */
	private String socialSecurityNumberStr;
	/**
	 * Sent back to the server with each request to identify the session; it is never refreshed
	 * here.
	 */
	private String cookie;
	private TextView lifesocialName;
	private TextView socialSecurityNumber;
	private TextView companyName;
	private TextView lifesocialUserBirthday;
	private TextView participateInWorkTime;
	private TextView statePersonnel;
	private LifesocialSecurityFragmentListener lifesocialSecurityFragmentListener;
	private ProgressDialog progressDialog;

	private JSONObject mJsonObject;
	private Thread mThread;

	private Context context;
	private KSApplication ksApplication = new KSApplication();
	private String url = "/socialSecurity.aspx?interface=get_baseinfo";

	private static final int MSG_SUCCESS = 0;// 获取目标数据成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标数据失败的标识

	/**
	 * Leaves context and every view null, so getLifesocialSecurityUserCenter can only be used
	 * after the ten-argument constructor.
	 */
	public LifesocialSecurityUserCenterHttp() {
		super();
	}

	public LifesocialSecurityUserCenterHttp(TextView lifesocialName,
			TextView socialSecurityNumber, TextView companyName,
			TextView lifesocialUserBirthday, TextView participateInWorkTime,
			TextView statePersonnel, String cookie,
			String socialSecurityNumberStr,
			LifesocialSecurityFragmentListener lifesocialSecurityFragmentListener,
			Context context) {
		super();
		this.context = context;
		this.lifesocialName = lifesocialName;
		this.socialSecurityNumber = socialSecurityNumber;
		this.companyName = companyName;
		this.lifesocialUserBirthday = lifesocialUserBirthday;
		this.participateInWorkTime = participateInWorkTime;
		this.statePersonnel = statePersonnel;
		this.cookie = cookie;
		this.socialSecurityNumberStr = socialSecurityNumberStr;
		this.lifesocialSecurityFragmentListener = lifesocialSecurityFragmentListener;
	}

	/** 基本信息请求 **/
	Runnable runnable = new Runnable() {
		// The client, request and tag belong to the single runnable, so repeated calls on this
		// object reuse them. The URL is built from fields declared above, which are already set
		// when this initializer runs.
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
						socialSecurityNumberStr));
				params.add(new BasicNameValuePair("cookie", cookie));
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// 设置连接超时10秒
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String result = EntityUtils.toString(httpResponse.getEntity());
				// Timeouts, I/O errors and a non-JSON body all go to the catch below, which
				// reports failure.
				mJsonObject = new JSONObject(result);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				// Keeps the success branch below from also firing once a failure message has been
				// sent.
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
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// Success needs result to equal the string true. Each view then takes one key
					// from baseInfo, for example Name into lifesocialName and PersonalStatus into
					// statePersonnel. A missing key throws JSONException partway through, so views
					// set before it keep their new text.
					if(mJsonObject.getString("result").equals("true")){
						JSONObject json = mJsonObject.getJSONObject("baseInfo");
						lifesocialName.setText(json.getString("Name"));
						socialSecurityNumber.setText(json.getString("SocialSecurityNumber"));
						companyName.setText(json.getString("CompanyName"));
						lifesocialUserBirthday.setText(json.getString("BirthDate"));
						participateInWorkTime.setText(json.getString("EmploymentDate"));
						statePersonnel.setText(json.getString("PersonalStatus"));
					}else{
						// The listener is notified before the toast, so the fragment learns of the
						// rejection even when the message key is missing and getString throws.
						lifesocialSecurityFragmentListener.lifesocialSecurityFragmentListener();
						Toast.makeText(context,
								mJsonObject.getString("message"), Toast.LENGTH_LONG)
								.show();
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
	 * The dialog must exist before the thread starts, because run dismisses it on both the success
	 * and the failure path.
	 */
	public void getLifesocialSecurityUserCenter() {
		progressDialog = ProgressDialog.show(context, "获取中请等待...", "连接中",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	};
}
