/*
 * Loads the second-level replies under one reply and posts new replies to it, both against the
 * KSApplication base URL. geneItems and sendRepet each show a blocking dialog and start a worker
 * thread that does the HTTP call and parses the JSON. The worker then hands off to a Handler,
 * which updates the ListView or shows a toast. Fetched rows build up in four index-aligned lists.
 * After each successful page, Id is moved to the last reply's identify, so the next geneItems call
 * asks for the page after it.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.PostDisTwoItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDiscussionsTwoHttp {
	// 帖子回复内容
	private List<String> nickNameL, timeL, contentL, IdL;
	/**
	 * Paging cursor sent as lower_reply_identify. It starts at "0", returns to "0" after an empty
	 * page, and otherwise holds the identify of the last reply received.
	 */
	private String Id = "0";
	/**
	 * Sent as require_count and direction on every fetch; the handler sets direction back to "2"
	 * after each successful page.
	 */
	private String count = "10";
	private String direction = "2";
	private PostDisTwoItemAdapter adapter;
	// 帖子回复相关
	private EditText edit;
	/**
	 * ID is the parent reply's identify, sent as reply_identify when fetching and as replyIdentify
	 * when posting; userNickname goes into the posted reply.
	 */
	private String ID, userNickname;
	// 其他
	private ProgressDialog progressDialog;
	/**
	 * Written by the worker threads and read by the handlers once the matching message arrives.
	 */
	private JSONObject result, replyResult;
	private Context context;
	private JSONArray jsonArray;
	// 界面
	private ListView listView;
	// Http数据请求相关
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 获取目标成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标失败的标识
	/**
	 * Relative paths, appended to getUrl() of a KSApplication instance when the request is built.
	 */
	private String url = "/Community.aspx?interface=get_lower_reply_list";
	private String urlReplyDis = "/Community.aspx?interface=add_lower_reply";
	private KSApplication app = new KSApplication();
	private SharedPreferences sp = null;
	private KSApplication ksApplication = new KSApplication();

	public PostDiscussionsTwoHttp() {

	}

	/**
	 * The lists must exist before any fetch, because the handler only appends to them.
	 */
	public PostDiscussionsTwoHttp(String Identify, ListView listview,
			EditText repet, String nickName, Context context) {
		ID = Identify;
		listView = listview;
		edit = repet;
		this.context = context;
		userNickname = nickName;
		initList();
	}

	// 初始化ArrayList
	private void initList() {
		nickNameL = new ArrayList<String>();
		timeL = new ArrayList<String>();
		contentL = new ArrayList<String>();
		IdL = new ArrayList<String>();
	}

	// listview适配
	private void adapter() {
		// A new adapter is built over the whole accumulated lists each time, so rows from earlier
		// pages stay on screen. IdL is not passed to the adapter and serves only as the cursor
		// source.
		adapter = new PostDisTwoItemAdapter(nickNameL, timeL, contentL,
				context);
		listView.setAdapter(adapter);
	}

	// 回复帖子相关操作
	public void sendRepet() {
		// The reply text is read from edit on the worker thread when the request runs, not here.
		progressDialog = ProgressDialog.show(context, "回复中请等待...", "回复中", true);
		mThread = new Thread(runnableReplyDis);
		mThread.start();
	}

	// 获取二级回复相关操作
	public void geneItems() {
		progressDialog = ProgressDialog
				.show(context, "数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	Runnable runnable = new Runnable() {
		// Client and request are created once, when this object is built, so the URL is fixed then
		// and every geneItems call reuses them.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(app.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			// Reset on each run so an earlier failure does not block the success message.
			tag = 0;
			try {
				// The capacity of 6 is only an initial size; four form fields are added.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				nameValuePairs.add(new BasicNameValuePair("reply_identify", ID));
				nameValuePairs.add(new BasicNameValuePair("require_count",
						count));
				nameValuePairs.add(new BasicNameValuePair("direction",
						direction));
				nameValuePairs.add(new BasicNameValuePair("lower_reply_identify",
						Id));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Connection timeout of 10,000 ms.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String info = EntityUtils.toString(httpResponse.getEntity());
				result = new JSONObject(info);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, result).sendToTarget();
			}
		}
	};

	/**
	 * Handler() binds to the looper of the thread that builds this object, so construction must
	 * happen on the UI thread for the toast and ListView calls to run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				if (result != null) {
					try {
						// Only the string "true" counts as success; any other value changes
						// nothing and shows no toast.
						if (result.getString("result").equals("true")) {
							try {
								jsonArray = result
										.getJSONArray("communityPostsLowerReplyList");
								// All four fields are read from each entry, so index i refers to
								// the same reply in every list.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject temp = (JSONObject) jsonArray
											.get(i);
									IdL.add(temp.getString("identify"));
									contentL.add(temp.getString("content"));
									timeL.add(temp.getString("publishTime"));
									nickNameL.add(temp.getString("nickName"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter();
							// Example: if IdL ends up as ["5","9","12"], Id becomes "12" and the
							// next fetch starts after reply 12.
							if(IdL.size()==0){
								Id = "0";
							}else{
								Id = IdL.get(IdL.size() - 1);
							}
							direction = "2";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	/**
	 * Sends the reply as a raw JSON body, not as form fields.
	 */
	Runnable runnableReplyDis = new Runnable() {
		int tag = 0;

		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(ksApplication.getUrl()
						+ urlReplyDis);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("content", edit.getText().toString());
				jsonObject.put("nickName", userNickname);
				jsonObject.put("replyIdentify", ID);
				httppost.setEntity(new StringEntity(jsonObject.toString(),
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				HttpResponse httpResponse = httpClient.execute(httppost);
				String info = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				replyResult = new JSONObject(info);
			} catch (Exception e) {
				progressDialog.dismiss();
				error = "回复失败";
				mHandlerReplyDis.obtainMessage(1, error).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerReplyDis.obtainMessage(0, replyResult).sendToTarget();
			}
		}
	};
	private String error;

	@SuppressLint("HandlerLeak")
	private Handler mHandlerReplyDis = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (replyResult.getString("result").equals("true")) {
						Toast.makeText(context, "回复成功", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(context, "回复失败", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				// error is set by runnableReplyDis before the failure message is sent.
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
