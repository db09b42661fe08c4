/*
 * Sends user feedback to the server. onCreateView binds the two input fields and the submit
 * button. A click first checks connectivity with network() and non-empty fields with
 * checkAccount(), then shows a progress dialog and starts a thread running runnable. That thread
 * posts the contact, the content and device details as JSON, stores the parsed reply in jsonobj
 * and signals mHandler. mHandler shows a success or failure toast on the handler's thread,
 * depending on the reply's Result value.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {
	private TextView settingFeedbackSubmit;
	private EditText settingFeedbackInfo;
	private EditText settingFeedbackPhoneEmail;

	private ProgressDialog progressDialog;
	private Thread mThread;
	private JSONObject jsonobj;
	/**
	 * Relative path appended to ksApplication.getUrl() when the request is built.
	 */
	private String url = "/AndroidFeedBack.aspx";
	private KSApplication ksApplication = new KSApplication();
	private static final int MSG_SUCCESS = 0;// 提交成功
	private static final int MSG_FAILURE = 1;// 提交失败

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// Reads the jsonobj field, not msg.obj. If jsonobj is null, nothing is shown. If
				// the "Result" key is missing, the exception is logged and the failure toast is shown.
				if (jsonobj != null) {
					try {
						// Only the exact string "Success" counts; any other value shows the
						// failure toast.
						if (jsonobj.getString("Result").equals("Success")) {
							Toast.makeText(getActivity().getApplication(),
									"评论成功", Toast.LENGTH_LONG).show();
						} else
							Toast.makeText(getActivity().getApplication(),
									"评论失败", Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity().getApplication(),
								"评论失败", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "评论失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout container view
		View view = inflater.inflate(R.layout.activity_setting_feedback, null);

		settingFeedbackSubmit = (TextView) view
				.findViewById(R.id.setting_feedback_submit);
		settingFeedbackInfo = (EditText) view
				.findViewById(R.id.setting_feedback_info);
		settingFeedbackPhoneEmail = (EditText) view
				.findViewById(R.id.setting_feedback_phone_email);
		clickEvent();
		return view;
	}

	private void clickEvent() {
		settingFeedbackSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks run before the dialog appears, so tapping while offline or with an
				// empty field shows no dialog and starts no thread.
				if (network()) {
					if (checkAccount()) {
						progressDialog = ProgressDialog.show(getActivity(),
								"评论上传中请等待...", "评论中", true);
						// Each tap starts a new thread on the same runnable object, which is why
						// that object resets its own tag at the start of run.
						mThread = new Thread(runnable);
						mThread.start();
					}
				} else
					Toast.makeText(getActivity().getApplication(),
							"网络错误请检查网络是否连接", Toast.LENGTH_LONG).show();
			}
		});
	}

	private String getResolution() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		// Height comes first; for example a 1080x1920 portrait screen gives "1920*1080".
		return height + "*" + width;
	}

	Runnable runnable = new Runnable() {
		int tag = 0;
		@Override
		public void run() {
			// Reset so that a failure on an earlier submission does not suppress the success
			// message of this one.
			tag = 0;
			HttpClient httpClient;
			HttpPost httppost;
			try {
				httpClient = new DefaultHttpClient();
				httppost = new HttpPost(ksApplication.getUrl() + url);
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("Contact", settingFeedbackPhoneEmail.getText()
						.toString());
				jsonObj.put("Content", settingFeedbackInfo.getText().toString());
				jsonObj.put("PhoneType", android.os.Build.MODEL);
				jsonObj.put("SystemType", android.os.Build.VERSION.RELEASE);
				jsonObj.put("ScreenResolution", getResolution());
				// The body is raw UTF-8 JSON text, not form fields.
				httppost.setEntity(new StringEntity(jsonObj.toString(), "UTF-8"));
				// Connection timeout of 10*1000 = 10000 ms; an unreachable server ends in the
				// catch block.
				httpClient.getParams().setIntParameter("http.connection.timeout", 10*1000);
				HttpResponse httpResponse = httpClient.execute(httppost);
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				jsonobj = new JSONObject(result);
			} catch (Exception e1) {
				// Any exception from building the JSON, sending the request or parsing a non-JSON
				// reply lands here: the dialog is dismissed, MSG_FAILURE is posted, and tag
				// becomes nonzero so the success branch below is skipped.
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag++;
			}
			if(tag==0){
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, jsonobj).sendToTarget();
			}
		}
	};
	private Boolean network() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// A network that is reported but not available counts as offline.
		if (info != null && info.isAvailable()) {
			return true;
		} else
			return false;
	}

	@SuppressLint("NewApi")
	public boolean checkAccount() {
		// The content is checked first; if it is blank, only that field gets the error, and the
		// contact field is checked on a later tap. Because of trim(), input made only of spaces
		// counts as empty.
		boolean state = true;
		if (settingFeedbackInfo.getText().toString().trim().isEmpty()) {
			settingFeedbackInfo.setError("内容不能为空");
			settingFeedbackInfo.requestFocus();
			state = false;
		} else if (settingFeedbackPhoneEmail.getText().toString().trim()
				.isEmpty()) {
			settingFeedbackPhoneEmail.setError("请输入电话或邮箱，最少一个字符");
			settingFeedbackPhoneEmail.requestFocus();
			state = false;
		}
		return state;
	}

}
