/*
 * Loads the lower-level replies under one reply in pages of ten and shows them in a list view.
 * getReplyTwoItems shows a progress dialog and runs runnableReply on a new thread. That runnable
 * form-posts the parent reply ID, the page size and the last loaded lower-reply ID, stores the
 * parsed body in jsonObject and signals mHandlerReply. The handler appends each entry to parallel
 * lists, advances the lastId cursor, and builds the adapter on the first load or refreshes it on
 * later ones.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.PostDisTwoItemAdapter;
import com.Ixbeto.wrielesskunshan.android.modle.PostDiscussionsTwoRepet;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @功能描述: 得到隔3层回复
 */

public class PostDiscussionsReplyTwoHttp {
	private NoHeaderListView listView;
	private Context context;
	private String postId;
	private PostDisTwoItemAdapter adapter;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	/**
	 * Parallel lists with the same index per entry; null unless the four-argument constructor ran
	 * init.
	 */
	private List<String> Id, nickName, content, publisTime;
	private Thread mThread;
	private JSONObject jsonObject;
	private String url = "/Community.aspx?interface=get_lower_reply_list";
	private KSApplication ksApplication = new KSApplication();
	private ProgressDialog progressDialog;
	private String count = "10";
	private String direction = "2";
	/**
	 * Cursor sent as lower_reply_identify; each load replaces it with the identify of the last
	 * entry returned.
	 */
	private String lastId = "0";
	/**
	 * Used only by mHandlerReply, since the runnable has its own tag; 0 until the first successful
	 * load builds the adapter.
	 */
	private int tag = 0;

	public PostDiscussionsReplyTwoHttp(NoHeaderListView listView,
			EditText replyEdit, String postId, Context context) {
		this.listView = listView;
		this.context = context;
		this.postId = postId;
		init();
	}

	/**
	 * Leaves context and the lists unset; getReplyTwoItems needs the other constructor.
	 */
	public PostDiscussionsReplyTwoHttp() {

	}

	private void init() {
		Id = new ArrayList<String>();
		nickName = new ArrayList<String>();
		content = new ArrayList<String>();
		publisTime = new ArrayList<String>();
	}

	private void adapter() {
		adapter = new PostDisTwoItemAdapter(nickName, publisTime, content,
				context);
		listView.setAdapter(adapter);
	}

	public List<String> getNickName() {
		return nickName;
	}

	// 得到帖子回复
	public void getReplyTwoItems() {
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnableReply);
		mThread.start();
	}

	// 得到回复帖子
	Runnable runnableReply = new Runnable() {
		// Client and request are created once and reused by every run; each run replaces the
		// entity.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);
				nameValuePairs.add(new BasicNameValuePair("reply_identify",
						postId));
				nameValuePairs
						.add(new BasicNameValuePair("require_count", count));
				nameValuePairs.add(new BasicNameValuePair("direction",
						direction));
				nameValuePairs.add(new BasicNameValuePair(
						"lower_reply_identify", lastId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt1);

			} catch (Exception e) {
				progressDialog.dismiss();
				// No payload is sent; the handler shows a fixed failure text.
				mHandlerReply.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				// 获取数据成功
				mHandlerReply.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerReply = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:

				try {
					// getBoolean accepts a JSON boolean or the strings "true"/"false"; any other
					// value throws, the catch below handles it, and nothing is shown.
					if (jsonObject.getBoolean("result")) {
						JSONArray jsonArray = new JSONArray();
						try {
							jsonArray = jsonObject
									.getJSONArray("communityPostsLowerReplyList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray
										.get(i);
								nickName.add(temp.getString("nickName"));
								content.add(temp.getString("content"));
								publisTime.add(temp.getString("publishTime"));
								Id.add(temp.getString("identify"));
								// After the loop this holds the last entry's identify, which the
								// next fetch sends.
								lastId = temp.getString("identify");

								// Once the adapter exists, entries also go into its own item list.
								if (tag != 0) {
									if (jsonArray.length() > 0) {
										PostDiscussionsTwoRepet picture = new PostDiscussionsTwoRepet(
												temp.getString("nickName"),
												temp.getString("publishTime"),
												temp.getString("content"));
										adapter.getPostDisTwoItem()
												.add(picture);
									}
								}

							}
						} catch (JSONException e) {
							// A bad entry stops the loop, but the adapter step below still runs.
							e.printStackTrace();
						}

						// Example: a first load of 10 entries builds the adapter and sets tag to
						// 1; a refresh after a new reply appends the returned entries and calls
						// notifyDataSetChanged.
						if (tag == 0) {
							adapter();
							tag++;
						} else {

							adapter.notifyDataSetChanged();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

}
