/*
 * Drives a verification-code image fetch and a provident-fund query form for a host fragment.
 * Image bytes are fetched by GET on a worker thread into the shared data field, and mHandler_1
 * decodes them onto the ImageView. The query POSTs the form fields on another worker, parses the
 * reply into mJsonObject and lets mHandlerQuery pass the providentInfo JSON to whichever listener
 * the constructor received. getImage loads the first code behind a progress dialog, and each
 * parsed query reply triggers getImageEnter to fetch a new code without one.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.fragment.AccumulationFundQueryFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.EstateFragment;
import com.Ixbeto.wrielesskunshan.util.StreamTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
import org.json.JSONException;
import org.json.JSONObject;

public class AccumulationFundQueryFragmentHttp {
	/**
	 * Last downloaded image bytes, shared between the fetch runnables and mHandler_1, which
	 * decodes this field rather than the message object.
	 */
	private byte[] data;
	private ProgressDialog progressDialog;
	private ImageView imageCode;
	private KSApplication ksApplication = new KSApplication();
	private Context context;
	private RadioGroup radioGroup;
	private EditText IDNumber;
	private EditText AccumulationFundAccount;
	private EditText verificationCode;
	private JSONObject mJsonObject;
	/**
	 * Sent as the type form field; nothing in this class changes it from "0".
	 */
	private String typeQuery= "0";
	
	private Thread mThread;

	private String urlQueryImage = "/estate.aspx?interface=get_provident_verify_code";
	private String urlQuery = "/estate.aspx?interface=query_provident_info";
	private static final int MSG_SUCCESS = 0;// 获取目标成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标失败的标识
	
	private AccumulationFundQueryFragment.AccumulationFundQueryFragmentClickListener accumulationFundQueryFragmentClickListener;
	private EstateFragment.EstateFragmentClickListener estateFragmentClickListener;
	/**
	 * Leaves the views, context and both listeners null, so the request methods need an instance
	 * built by one of the other constructors.
	 */
	public AccumulationFundQueryFragmentHttp(){
		
	}
	/**
	 * Sets only the fund-query listener and leaves estateFragmentClickListener null; mHandlerQuery
	 * uses that null check to decide where to deliver the result.
	 */
	public AccumulationFundQueryFragmentHttp(ImageView imageCode,
			RadioGroup radioGroup, EditText IDNumber,
			EditText AccumulationFundAccount, EditText verificationCode,
			AccumulationFundQueryFragment.AccumulationFundQueryFragmentClickListener accumulationFundQueryFragmentClickListener ,Context context ) {
		super();
		this.imageCode = imageCode;
		this.context = context;
		this.radioGroup = radioGroup;
		this.IDNumber = IDNumber;
		this.AccumulationFundAccount = AccumulationFundAccount;
		this.verificationCode = verificationCode;
		this.accumulationFundQueryFragmentClickListener =accumulationFundQueryFragmentClickListener;
	}
	/**
	 * Same fields as the constructor above, but with the estate listener set and the fund-query
	 * listener left null.
	 */
	public AccumulationFundQueryFragmentHttp(ImageView imageCode,
			RadioGroup radioGroup, EditText IDNumber,
			EditText AccumulationFundAccount, EditText verificationCode,
			EstateFragment.EstateFragmentClickListener estateFragmentClickListener ,Context context ) {
		super();
		this.imageCode = imageCode;
		this.context = context;
		this.radioGroup = radioGroup;
		this.IDNumber = IDNumber;
		this.AccumulationFundAccount = AccumulationFundAccount;
		this.verificationCode = verificationCode;
		this.estateFragmentClickListener =estateFragmentClickListener;
	}
	/**
	 * Shows a progress dialog that runnableInit dismisses on either outcome.
	 */
	public void getImage() {
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnableInit);
		mThread.start();
	}

	Runnable runnable_1 = new Runnable() {

		// Reset at each run because every thread getImageEnter starts reuses the same runnable
		// instance; the catch bumps it, so each run sends one message, either failure or success.
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			try {
				URL url = new URL(ksApplication.getUrl() + urlQueryImage);
				HttpURLConnection conn;
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(5 * 1000);
				InputStream inputStream = conn.getInputStream();
				data = StreamTool.readInputStream(inputStream);
			} catch (Exception e) {
				mHandler_1.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = tag + 1;
			}
			if (tag == 0) {
				mHandler_1.obtainMessage(MSG_SUCCESS, data).sendToTarget();
			}
		}

	};
	/**
	 * Same fetch as getImage but with no dialog; used to refresh the code after a query reply.
	 */
	public void getImageEnter(){
		mThread = new Thread(runnable_1);
		mThread.start(); 
	}
	// 图像获取的线程
	Runnable runnableInit = new Runnable() {

		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			try {
				URL url = new URL(ksApplication.getUrl() + urlQueryImage);
				HttpURLConnection conn;
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Read timeout of 5000 ms; a slower response ends in the catch and is reported as
				// a failure.
				conn.setReadTimeout(5 * 1000);
				InputStream inputStream = conn.getInputStream();
				data = StreamTool.readInputStream(inputStream);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler_1.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = tag + 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandler_1.obtainMessage(MSG_SUCCESS, data).sendToTarget();
			}
		}

	};
	private Handler mHandler_1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// BitmapFactory.decodeByteArray returns null for bytes it cannot decode, in which
				// case the ImageView is cleared instead of a toast being shown.
				if (data != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					imageCode.setImageBitmap(bitmap); // 设置Bitmap
				} else {
					Toast.makeText(context, "验证码获取失败", Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "验证码获取失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 请求公积金信息
	public void queryAccumulation() {
		progressDialog = ProgressDialog.show(context, "查询中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnableQuery);
		mThread.start();
	}

	// 网络请求
	Runnable runnableQuery = new Runnable() {
		// The client and the POST target are built once per instance from ksApplication and
		// urlQuery, which are declared earlier and so are already set.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlQuery);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			try {
				// The EditText contents are read here on the worker thread, at the moment the
				// request runs.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);
				nameValuePairs.add(new BasicNameValuePair("provident_number",
						AccumulationFundAccount.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("id_card", IDNumber
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("type",
						typeQuery));
				nameValuePairs.add(new BasicNameValuePair("verify_code",
						verificationCode.getText().toString()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Connection timeout of 10000 ms, set again on each run.
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerQuery.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = tag + 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerQuery.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}

	};
	private Handler mHandlerQuery = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// When a reply was parsed, getImageEnter refreshes the code image after handling
				// it, whether the result was true or false or a JSONException was printed.
				// MSG_FAILURE does not refresh it.
				if (mJsonObject != null) {
					try {
						// The reply must hold a boolean result. When it is true, providentInfo is
						// forwarded as a JSON string; when it is false, the server's message is
						// shown. A missing key throws JSONException, which is only printed.
						boolean result = mJsonObject.getBoolean("result");
						if(result) {
							JSONObject providentInfo = new JSONObject();
							JSONObject jsonObj = mJsonObject.getJSONObject("providentInfo");
							// Each view constructor sets one listener and leaves the other null;
							// the fund-query listener is used if set, otherwise the estate
							// listener receives the data through its own method.
							if(accumulationFundQueryFragmentClickListener !=null){
								accumulationFundQueryFragmentClickListener
								.accumulationFundQueryFragmentClickListener(jsonObj.toString());
							}else{
								estateFragmentClickListener.accumulationFundQueryClickListener(jsonObj.toString());
							}
						}else {
							Toast.makeText(context, mJsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}   
					// 查询完毕后刷新图像
					getImageEnter();
				} else {
					Toast.makeText(context, "获取失败，请稍后查询", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case MSG_FAILURE:
				// Network errors and replies that fail to parse as JSON both arrive here.
				Toast.makeText(context, "数据解析失败失败", Toast.LENGTH_LONG)
				.show();
				break;
			}
		}
	};
}
