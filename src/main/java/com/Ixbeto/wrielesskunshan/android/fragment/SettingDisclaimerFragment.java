/*
 * Loads a disclaimer over HTTP when its view is created and shows its title and content. getInfo
 * opens a modal progress dialog and starts a thread running runnable. runnable sends a GET to the
 * KSApplication base URL plus the fixed path and parses the body into the shared field json. It
 * then dismisses the dialog and posts a message to mHandler. The handler fills the two text views
 * only when the JSON's result field is the string "true".
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingDisclaimerFragment extends Fragment {

	private TextView title;

	private TextView info;

	private ProgressDialog progressDialog;

	private JSONObject json;

	private Thread mThread;

	/**
	 * A fresh instance is created here only to read the base URL that getUrl returns.
	 */
	private KSApplication ksApplication = new KSApplication();

	/** 获取免责声明的URL */
	private String url = "/Disclaimer.aspx?interface=get_disclaimer";

	/**
	 * Only MSG_SUCCESS has a case in handleMessage. A failure message just dismisses nothing
	 * further and leaves the views with their layout text.
	 */
	private static final int MSG_SUCCESS = 0;// 获取目标成功
	private static final int MSG_FAILURE = 1;// 获取目标失败

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. Its
	 * handleMessage is therefore where the views are touched, not the worker thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS: {
				if (json != null) {
					try {
						// A missing result, title or content key throws and is only logged. The
						// views stay unchanged.
						if (json.getString("result").equals("true")) {
							title.setText(json.getString("title"));
							info.setText(json.getString("content"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			}
		}
	};
	Runnable runnable = new Runnable() {
		HttpResponse httpResponse = null;
		// Set to 1 by any exception during the request or parse, which skips the success branch
		// below.
		int tag = 0;

		public void run() {
			try {
				HttpGet httpGet = new HttpGet(ksApplication.getUrl() + url);
				HttpClient httpClient = new DefaultHttpClient();
				// This limits only the time to open the connection, to 10000 milliseconds.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httpGet);
				String reuslt = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
				json = new JSONObject(reuslt);
			} catch (Exception e) {
				// the fragment may already be destroyed and the dialog cleared
				ProgressDialog dialog = progressDialog;
				if (dialog != null) {
					dialog.dismiss();
				}
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				// The field is copied to a local first, because onDestroy may set it to null
				// between the check and the dismiss call.
				ProgressDialog dialog = progressDialog;
				if (dialog != null) {
					dialog.dismiss();
				}
				// json is passed as the message object, but handleMessage reads the field instead.
				mHandler.obtainMessage(MSG_SUCCESS, json).sendToTarget();
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_setting_disclaimer, null);
		title = (TextView) view.findViewById(R.id.setting_disclaimer_title);
		info = (TextView) view.findViewById(R.id.setting_disclaimer_info);
		getInfo();
		return view;
	}

	private void getInfo() {
		progressDialog = ProgressDialog.show(getActivity(), "获取中请等待...", "连接中",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	@Override
	public void onDestroy() {
		// With the field cleared, a request still running sees null and skips dismissing the
		// dialog. Clearing mThread does not stop that thread.
		progressDialog = null;

		json = null;

		mThread = null;

		System.gc();
		super.onDestroy();
	}

}
