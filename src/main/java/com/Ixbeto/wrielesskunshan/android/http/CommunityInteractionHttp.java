/*
 * Fetches community posts page by page from the server and feeds them into an XListView. geneItems
 * shows a blocking progress dialog and starts a worker thread. That thread posts lastId, count,
 * direction and the nickname as a UTF-8 form, then parses the reply into jsonObject. mHandler then
 * copies each post into parallel lists on the thread that built this object. The first successful
 * batch builds the PostItemAdapter from those lists; later batches append Post objects to the
 * adapter, or prepend them when tagRefresh is 1, and notify it. lastId carries the paging cursor
 * from one request to the next.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.PostItemAdapter;
import com.Ixbeto.wrielesskunshan.android.modle.Post;
import com.Ixbeto.wrielesskunshan.util.XListView;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityInteractionHttp {
	/**
	 * Last parsed reply. The worker thread writes it and mHandler reads this field, not the
	 * message object.
	 */
	private JSONObject jsonObject = null;
	/**
	 * Parallel lists with one entry per post at the same index; index 0 is the top of the shown
	 * list.
	 */
	private List<String> title;
	private List<String> posterName;
	private List<String> postTime;
	private List<String> info;
	private List<String> ID;
	private List<String> replyContent;// 回复数
	private List<String> detailUrl;
	/**
	 * Paging cursor sent as posts_identify. mHandler overwrites it with the identify of the last
	 * post it processes, so the next request continues from there.
	 */
	private String lastId = "0";

	/**
	 * Number of posts asked for per request, sent as require_count.
	 */
	private String count = "5";

	private String direction = "1";

	/**
	 * Stays 0 until the first successful batch has created the adapter; after that, new posts also
	 * go into the adapter's own list.
	 */
	private int point = 0;

	private List<JSONArray> imageArray;
	private String error;// 异常信息

	private String url = "/Community.aspx?interface=get_posts_list";

	private KSApplication ksApplication = new KSApplication();

	private int tagRefresh = 0;// 页面展示数据刷新标志：0未刷新，1为下拉刷新

	private ProgressDialog progressDialog;
	private Thread mThread;

	private static final int MSG_SUCCESS = 0;// 获取数据成功标识
	private static final int MSG_FAILURE = 1;// 数据获取失败

	private Context context;
	private PostItemAdapter adapter;
	private int width;
	private XListView listView;
	private String nickName;// 用户登陆昵称

	public CommunityInteractionHttp() {
		super();
	}

	/**
	 * The lists must exist before any response arrives, so init runs here; the no-argument
	 * constructor leaves them null.
	 */
	public CommunityInteractionHttp(Context context, XListView listView,
			int width, String temp) {
		this.context = context;
		this.listView = listView;
		this.width = width;
		this.nickName = temp;
		init();
	}

	private void init() {
		title = new ArrayList<String>();
		posterName = new ArrayList<String>();
		postTime = new ArrayList<String>();
		info = new ArrayList<String>();
		ID = new ArrayList<String>();
		imageArray = new ArrayList<JSONArray>();
		replyContent = new ArrayList<String>();
		detailUrl = new ArrayList<String>();

	}

	public List<String> getTitle() {
		return title;
	}

	public List<String> getReplyContent() {
		return replyContent;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public List<String> getDetailUrl() {
		return detailUrl;
	}

	public List<String> getID() {
		return ID;
	}

	public void setID(List<String> iD) {
		ID = iD;
	}

	public String getLastId() {
		return lastId;
	}

	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public int getTagRefresh() {
		return tagRefresh;
	}

	public void setTagRefresh(int tagRefresh) {
		this.tagRefresh = tagRefresh;
	}

	public PostItemAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(PostItemAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Must be called on a thread with a Looper, since ProgressDialog.show creates UI. The worker
	 * dismisses the dialog whether the request succeeds or fails.
	 */
	public void geneItems() {
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * The client and request object are built once with this object and reused on every run, so
	 * each run replaces the form entity.
	 */
	Runnable runnable = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);

		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// Reset so that a failure on an earlier run does not suppress this run's success
			// message.
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);
				nameValuePairs.add(new BasicNameValuePair("posts_identify",
						lastId));
				nameValuePairs.add(new BasicNameValuePair("require_count",
						count));
				nameValuePairs.add(new BasicNameValuePair("direction",
						direction));
				nameValuePairs.add(new BasicNameValuePair("query_nickname",
						nickName));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Connection timeout of 10000 ms. A timeout lands in the catch block like any
				// other failure, including a reply that is not valid JSON.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {

				progressDialog.dismiss();
				error = "访问网络失败";
				mHandler.obtainMessage(MSG_FAILURE, error).sendToTarget();
				// Marks the failure so the success message below is not also sent after the second
				// dismiss.
				tag = 1;
			}

			progressDialog.dismiss();
			if (tag == 0)
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:

				try {

					// A reply whose result is anything but the string true changes nothing and
					// shows no message.
					if (jsonObject.getString("result").equals("true")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("communityPostsInfoList");
						// The tagRefresh test makes this append loop run only in normal mode; in
						// pull-refresh mode it stops before the first post.
						for (int i = 0; tagRefresh == 0 && i < jsonArray.length(); i++) {
							JSONObject temp = (JSONObject) jsonArray.get(i);
							title.add(temp.getString("title"));
							posterName.add(temp.getString("nickName"));
							postTime.add(temp.getString("publishTime"));
							info.add(temp.getString("content"));
							imageArray.add(temp.getJSONArray("imageList"));
							ID.add(temp.getString("identify"));
							replyContent.add(temp.getString("replyCount"));
							lastId = temp.getString("identify");
							detailUrl.add(temp.getString("detailurl"));

							// On the first batch point is 0, so posts go only into the lists,
							// which the new adapter is then built from. Later batches must also be
							// added to the adapter's own list.
							if (point != 0 && jsonArray.length() > 0) {
								Post picture = new Post(temp.getString("title"),
										temp.getString("content"),
										temp.getString("nickName"),
										temp.getString("publishTime"),
										temp.getString("replyCount"),
										temp.getJSONArray("imageList"));
								adapter.getPostItem().add(picture);
							}
						}
						if (tagRefresh == 1 && jsonArray.length() > 0) {// 下拉刷新
							// Walks the batch backwards and inserts each post at index 0, so the
							// batch keeps its server order at the top: a batch a, b, c becomes a,
							// b, c followed by the old posts. lastId ends as the identify of the
							// batch's first post.
							for (int i = jsonArray.length() - 1; i >= 0; i--) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								title.add(0, temp.getString("title"));
								posterName.add(0, temp.getString("nickName"));
								postTime.add(0, temp.getString("publishTime"));
								info.add(0, temp.getString("content"));
								imageArray
										.add(0, temp.getJSONArray("imageList"));
								ID.add(0, temp.getString("identify"));
								detailUrl.add(0, temp.getString("detailurl"));
								replyContent
										.add(0, temp.getString("replyCount"));
								lastId = temp.getString("identify");
								if (point != 0 && jsonArray.length() > 0) {
									Post picture = new Post(temp.getString("title"),
											temp.getString("content"),
											temp.getString("nickName"),
											temp.getString("publishTime"),
											temp.getString("replyCount"),
											temp.getJSONArray("imageList"));
									adapter.getPostItem().add(0, picture);
								}
							}
						}
						// Refresh mode lasts for one response only (a failure resets it too).
						tagRefresh = 0;
						// The first success builds and attaches the adapter and bumps point; later
						// ones only tell the adapter its data changed.
						if (point == 0) {
							adapter();
							point++;
						} else
							adapter.notifyDataSetChanged();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				tagRefresh = 0;
				break;
			case MSG_FAILURE:
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
				tagRefresh = 0;
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 适配器
	 */
	private void adapter() {
		// Builds the adapter from the lists filled so far and attaches it to the list view; called
		// only while point is 0.
		adapter = new PostItemAdapter(title, info, posterName, postTime,
				replyContent, imageArray, width, context);
		listView.setAdapter(adapter);
	}

}
