/*
 * Posts a reply to a lower-level reply and, when the server accepts it, refreshes the lower-reply
 * list through the PostDiscussionsReplyTwoHttp passed in. replyTwoPost shows a progress dialog and
 * runs runnable on a new thread. The runnable sends the parent ID, the nickname and the edit text
 * as a JSON body, stores the parsed response in jsonObject and signals mHandler, which reports the
 * outcome.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @功能描述:得到隔4层和回复隔4层回复帖子
 */

public class PostDiscussionsReplyTwoReplyHttp {
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private Context context;
	private String nickName;
	private JSONObject jsonObject;
	private ProgressDialog progressDialog;
	private Thread mThread;
	private KSApplication ksApplication = new KSApplication();
	private String url = "/Community.aspx?interface=add_lower_reply";
	private String communityInteractionId;
	private EditText replyContent;
	/**
	 * Its getReplyTwoItems is called after a successful send so the list loads the new entry.
	 */
	private PostDiscussionsReplyTwoHttp postDiscussionsHttp;

	public PostDiscussionsReplyTwoReplyHttp(EditText replyContent,
			String communityInteractionId, String nickName, 
			PostDiscussionsReplyTwoHttp postDiscussionsHttp, Context context) {
		this.replyContent = replyContent;
		this.communityInteractionId = communityInteractionId;
		this.context = context;
		this.nickName = nickName;
		this.postDiscussionsHttp = postDiscussionsHttp;

	}

	/**
	 * Leaves every field null, so replyTwoPost needs the five-argument constructor.
	 */
	public PostDiscussionsReplyTwoReplyHttp() {

	}

	public void replyTwoPost() {
		progressDialog = ProgressDialog.show(context, "获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	Runnable runnable = new Runnable() {
		int tag = 0;

		@Override
		public void run() {
			tag = 0;

			try {
				// A new client is made for each send, and only the connect timeout is set on it.
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
				JSONObject json = new JSONObject();
				json.put("replyIdentify", communityInteractionId);
				json.put("nickName", nickName);
				// The EditText is read on the worker thread.
				json.put("content", replyContent.getText().toString());
				httppost.setEntity(new StringEntity(json.toString(), "UTF-8"));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				HttpResponse httpResponse = httpClient.execute(httppost);
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				jsonObject = new JSONObject(result);
			} catch (Exception e) {
				progressDialog.dismiss();
				// Setting tag to 1 stops the success message below; the dialog is dismissed again
				// after the catch on both paths.
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (0 == tag) {
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// getBoolean takes a JSON boolean or a "true"/"false" string; any other value
					// throws, and the catch prints the stack trace without showing a toast.
					if (jsonObject.getBoolean("result")) {
						Toast.makeText(context, "回复成功", Toast.LENGTH_LONG).show();
						postDiscussionsHttp.getReplyTwoItems();
						// Cleared after the refresh starts; the refresh does not read this field.
						replyContent.setText(null);
						// With show flag 0 and HIDE_NOT_ALWAYS, a visible keyboard is hidden
						// unless it was shown forcibly.
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Activity.INPUT_METHOD_SERVICE);
						// 切换输入法面板的显示状态
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);

					} else {
						// On a rejected reply the server's message field is shown; if that field
						// is missing, getString throws and no toast appears.
						Toast.makeText(context,jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case MSG_FAILURE:
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}
	};


}
