/*
 * Loads a post's replies page by page and sends new replies to it, with a progress dialog shown
 * while each request runs on its own worker thread. getReplyItems starts runnableReply, which
 * form-posts the post ID, a page size and the last loaded reply ID, stores the parsed body in
 * jsonObject and signals mHandlerReply. That handler appends each reply to parallel lists and
 * builds or refreshes the list adapter. sendPost starts runnableReplyDis, which posts the edit
 * text as JSON and, through mHandlerReplyDis, calls getReplyItems again when the server reports
 * success. Both handlers read the shared jsonObject field that the worker wrote.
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
import com.Ixbeto.wrielesskunshan.android.adapter.PostDIsAdapter;
import com.Ixbeto.wrielesskunshan.android.modle.PostDiscussion;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;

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

/**
 * 
 * @功能描述: 得到所有隔壁层回复
 */

public class PostDiscussionsHttp {

	private Context context;
	private String userNickname;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private PostDIsAdapter adapter;
	private JSONObject jsonObject;
	private String error, ID;
	private ProgressDialog progressDialog;
	private Thread mThread;
	private EditText edit;
	private ImageLoader mImageLoader;
	/**
	 * Parallel lists filled in the same order for each reply, so index i in every list describes
	 * the same reply; only init creates them, so they stay null unless the five-argument
	 * constructor ran.
	 */
	private List<String> imageUrl, name, replyinfo, time, reply, replyID;
	private NoHeaderListView listView;
	private String count = "5";
	private String direction = "2";
	/**
	 * Paging cursor, sent as reply_identify: it starts at "0" and is overwritten with the identify
	 * of the last reply parsed, so each later fetch passes the last reply already loaded.
	 */
	private String replyId = "0";
	private String urlReply = "/Community.aspx?interface=get_posts_reply_list";
	private String urlReplyDis = "/Community.aspx?interface=add_new_reply";
	private KSApplication ksApplication = new KSApplication();
	/**
	 * Read and incremented only by mHandlerReply; each runnable declares its own tag. 0 means the
	 * adapter is not built yet, so the first successful load builds it and later loads append to
	 * it.
	 */
	private int tag = 0;

	/**
	 * Leaves context, the lists and the list view unset, so getReplyItems and sendPost need the
	 * five-argument constructor.
	 */
	public PostDiscussionsHttp(String ID) {
		this.ID = ID;
	}

	public PostDiscussionsHttp(String ID, NoHeaderListView listView,
			String userNickname, EditText edit, Context context) {
		this.ID = ID;
		this.userNickname = userNickname;
		this.edit = edit;
		this.listView = listView;
		this.context = context;
		// Must run before any fetch, since the success handler adds to these lists.
		init();
	}

	public PostDiscussionsHttp() {

	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public List<String> getReplyID() {
		return replyID;
	}

	public void setReplyID(List<String> replyID) {
		this.replyID = replyID;
	}

	public List<String> getReplyinfo() {
		return replyinfo;
	}

	public void setReplyinfo(List<String> replyinfo) {
		this.replyinfo = replyinfo;
	}

	public List<String> getTime() {
		return time;
	}

	public void setTime(List<String> time) {
		this.time = time;
	}

	public List<String> getReply() {
		return reply;
	}

	public void setReply(List<String> reply) {
		this.reply = reply;
	}

	public List<String> getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(List<String> imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<String> getName() {
		return name;
	}

	public void setName(List<String> name) {
		this.name = name;
	}

	private void init() {
		mImageLoader = new ImageLoader(context, 800);
		imageUrl = new ArrayList<String>();
		name = new ArrayList<String>();
		replyinfo = new ArrayList<String>();
		time = new ArrayList<String>();
		reply = new ArrayList<String>();
		replyID = new ArrayList<String>();
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	// 得到帖子回复
	public void getReplyItems() {
		// The dialog is created on the caller's thread and dismissed from the worker when the
		// request ends, on success or failure; each call starts a new thread over the same
		// runnableReply.
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnableReply);
		mThread.start();
	}

	// 发送回复帖子
	public void sendPost() {
		progressDialog = ProgressDialog.show(context, "回复中请等待...", "回复中", true);
		mThread = new Thread(runnableReplyDis);
		mThread.start();
	}

	// 得到回复帖子
	Runnable runnableReply = new Runnable() {
		// Created once with this object and reused by every run; each run replaces the request
		// entity.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlReply);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// Reset each run so a failure in an earlier run does not suppress this run's success
			// message.
			tag = 0;

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);
				nameValuePairs
						.add(new BasicNameValuePair("posts_identify", ID));
				nameValuePairs
						.add(new BasicNameValuePair("require_count", count));
				nameValuePairs.add(new BasicNameValuePair("direction",
						direction));
				nameValuePairs.add(new BasicNameValuePair("reply_identify",
						replyId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// This sets the connect timeout and the read timeout, 10000 ms = 10 s each.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10000);
				// Any exception from the request, the body read or JSON parsing lands in the
				// catch, which sends MSG_FAILURE and sets tag to 1 so no success message follows.
				httpResponse = httpClient.execute(httppost);

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt1);

			} catch (Exception e) {
				progressDialog.dismiss();
				error = "获取失败";
				mHandlerReply.obtainMessage(MSG_FAILURE, error).sendToTarget();
				tag = 1;
			}
			// Runs on both paths; on failure the dialog was already dismissed inside the catch.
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
				if (jsonObject != null) {
					try {
						// getString yields "true" for a JSON boolean true as well as for the
						// string "true", so both forms pass.
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = new JSONArray();
							try {
								jsonArray = jsonObject.getJSONArray("communityPostsReplyList");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject temp = (JSONObject) jsonArray
											.get(i);
									name.add(temp.getString("nickName"));
									replyinfo.add(temp.getString("content"));
									time.add(temp.getString("publishTime"));
									reply.add(temp.getString("replyCount"));
									replyID.add(temp.getString("identify"));
									// Overwritten on every item, so after the loop it holds the
									// last item's identify for the next fetch.
									replyId = temp.getString("identify");
									// After the first load the adapter exists, so each item is
									// also added to the adapter's own item list as a
									// PostDiscussion.
									if (tag != 0) {
										if (jsonArray.length() > 0) {
											PostDiscussion picture = new PostDiscussion(
													temp.getString("nickName"),
													temp.getString("content"),
													temp.getString("publishTime"),
													temp.getString("replyCount"));
											adapter.getPostDisItem().add(picture);
										}
									
									}

								}
							} catch (JSONException e) {
								// A missing field stops the remaining items, but the adapter step
								// below still runs with what was already added.
								e.printStackTrace();
							}
							// Example: a first success with 5 items fills the lists while tag is
							// 0, so adapter() builds the adapter and tag becomes 1; a second
							// success appends the returned items and only notifies the adapter.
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

				} else {
					Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
				}

				break;
			case MSG_FAILURE:
				// error holds the text the worker set just before sending this message.
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	// 发送回复
	Runnable runnableReplyDis = new Runnable() {
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost httppost = new HttpPost(ksApplication.getUrl()
						+ urlReplyDis);
				JSONObject json = new JSONObject();
				// The EditText is read on the worker thread; unlike the fetch, the body is a raw
				// JSON string rather than form fields.
				json.put("content", edit.getText().toString());
				json.put("nickName", userNickname);
				json.put("postsIdentify", ID);
				httppost.setEntity(new StringEntity(json.toString(), "UTF-8"));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10000);
				HttpResponse httpResponse = httpClient.execute(httppost);

				String result = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				jsonObject = new JSONObject(result);

			} catch (Exception e) {
				progressDialog.dismiss();
				error = "回复失败";
				mHandlerReplyDis.obtainMessage(MSG_FAILURE, error)
						.sendToTarget();
				tag = 1;
			} finally {
				// Runs on both paths and releases this run's client, which is created fresh for
				// each send.
				httpClient.getConnectionManager().shutdown();
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerReplyDis.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerReplyDis = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:

				try {
					if (jsonObject.getString("result").equals("true")) {

						Toast.makeText(context, "回复成功", Toast.LENGTH_LONG)
								.show();
						// Fetches again with the current replyId cursor, appending whatever comes
						// back to the existing list; the edit text is left as is.
						getReplyItems();

					} else {
						Toast.makeText(context, "回复失败", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case MSG_FAILURE:
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Hands the parallel lists to a new adapter and attaches it to the list view; called once, on
	 * the first successful load.
	 */
	private void adapter() {
		adapter = new PostDIsAdapter(name, replyinfo, time, reply, context);
		listView.setAdapter(adapter);
	}

}
