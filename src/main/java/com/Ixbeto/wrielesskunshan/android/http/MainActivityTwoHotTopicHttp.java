/*
 * Loads pages of hot topics on a background thread and shows them in a NoHeaderListView.
 * getHotTopic() shows a progress dialog and runs runnableHotTopic. That Runnable POSTs the paging
 * cursor and a count of 5, parses the reply into mJsonObject, and posts MSG_SUCCESS or MSG_FAILURE
 * to mHandlerHotTopic. The handler appends each entry to four parallel lists, moves lastIdHotTopic
 * to the last id, and either builds the adapter or feeds and notifies it. The two-argument
 * constructor must come first, since only it sets the lists and context.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.MainActivityTwoHotTopicAdapter;
import com.Ixbeto.wrielesskunshan.android.modle.HotTopicsItem;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的重点话题
 */
public class MainActivityTwoHotTopicHttp {
	private static final int MSG_SUCCESS = 0;// 获取话题目录成功的标志
	private static final int MSG_FAILURE = 1;// 获取话题目录失败的标志

	private JSONObject mJsonObject;
	private Thread mThread;
	private ProgressDialog progressDialog;
	/**
	 * Paging cursor sent as last_identify; it is set to the last element of hotTopicId after each
	 * successful batch.
	 */
	private String lastIdHotTopic;
	private NoHeaderListView hotTopicListView;
	private Context context;
	private MainActivityTwoHotTopicAdapter hotTopicsAdapter;
	/**
	 * Parallel lists: index i of each describes the same topic, so every append touches all four.
	 */
	private List<String> hotTopicTile;// 话题标题
	private List<String> hotTopicImage;// 话题标题图像
	private List<String> hotTopicMessage;// 话题详细信息
	private List<String> hotTopicId;// 话题id
	// 提供服务器地址
	private KSApplication ksApplication = new KSApplication();
	// 接口
	private String urlHotTopic = "/NewsHotTopics.aspx?interface=get_news_hot_topics_list";
	/**
	 * true until the first successful batch creates hotTopicsAdapter. It then becomes false, which
	 * also routes new entries into the adapter's item list.
	 */
	private Boolean tagHotTopic = true;

	public MainActivityTwoHotTopicHttp(){
		
	}

	public MainActivityTwoHotTopicHttp(NoHeaderListView hotTopicListView,
			Context context) {
		this.context = context;
		this.hotTopicListView = hotTopicListView;
		initList();
	}

	/**
	 * 初始化list
	 */
	private void initList() {
		hotTopicTile = new ArrayList<String>();
		hotTopicImage = new ArrayList<String>();
		hotTopicMessage = new ArrayList<String>();
		hotTopicId = new ArrayList<String>();
	}

	/**
	 * 获取话题
	 */
	public void getHotTopic() {
		// The dialog is shown on the calling thread and dismissed by the worker; each call starts
		// a new thread.
		progressDialog = ProgressDialog
				.show(context, "数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnableHotTopic);
		mThread.start();
	}

	/**
	 * 适配话题
	 */
	private void adapterHotTopic() {
		hotTopicsAdapter = new MainActivityTwoHotTopicAdapter(hotTopicTile,
				hotTopicMessage, hotTopicImage, context);// 话题list
		hotTopicListView.setAdapter(hotTopicsAdapter);
	}

	/**
	 * 获取话题
	 */
	Runnable runnableHotTopic = new Runnable() {
		// The client and request are created once with this Runnable and reused on each run; a run
		// only replaces the request body.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()+urlHotTopic);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// Reset on each run so that an earlier failure does not suppress this run's success
			// message.
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastIdHotTopic));
				nameValuePairs
						.add(new BasicNameValuePair("require_count", "5"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Only the connect phase gets a 10 s limit here; no read timeout is set.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity()); // 获得JSON字符串
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				// Any failure, such as a network error or a body that is not JSON, queues
				// MSG_FAILURE and sets tag, so the success message below is skipped.
				progressDialog.dismiss();
				mHandlerHotTopic.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerHotTopic.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	/**
	 * Created in a field initializer, so it runs on the Looper of the thread that constructs this
	 * object, where views and toasts may be used.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerHotTopic = new Handler() {
		public void handleMessage(Message msg) {
			HotTopicsItem picture;
			JSONArray jsonArray;
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (mJsonObject.getString("result").equals("true")) {
						jsonArray = mJsonObject
								.getJSONArray("hotTopicsList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = (JSONObject) jsonArray.get(i);
							hotTopicTile.add(temp.getString("title"));
							hotTopicImage.add(temp.getString("imageUrl"));
							hotTopicMessage.add(temp.getString("subtitle"));
							hotTopicId.add(temp.getString("identify"));
							// Once the adapter exists, each entry is also added to its
							// getPostItem() list; the inner length check always holds inside the
							// loop.
							if (tagHotTopic == false) {
								if (jsonArray.length() > 0) {
									picture = new HotTopicsItem(
											temp.getString("title"),
											temp.getString("subtitle"),
											temp.getString("imageUrl"));
									hotTopicsAdapter.getPostItem().add(picture);
								}
							}
						}
						// The cursor becomes the last id; for example, ids [3, 4] plus a batch [5,
						// 6] give lastIdHotTopic 6 for the next page.
						if (!hotTopicId.isEmpty()) {
							lastIdHotTopic = hotTopicId.get(hotTopicId.size() - 1);
						}
						// The first success binds a new adapter over the lists; later batches only
						// notify it, since their entries were already added above.
						if (tagHotTopic == true) {
							adapterHotTopic();
							tagHotTopic = false;
						} else {
							hotTopicsAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public List<String> getHotTopicId() {
		return hotTopicId;
	}

	public void setHotTopicId(List<String> hotTopicId) {
		this.hotTopicId = hotTopicId;
	}

	public List<String> getHotTopicTile() {
		return hotTopicTile;
	}

	public void setHotTopicTile(List<String> hotTopicTile) {
		this.hotTopicTile = hotTopicTile;
	}

	public List<String> getHotTopicImage() {
		return hotTopicImage;
	}

	public void setHotTopicImage(List<String> hotTopicImage) {
		this.hotTopicImage = hotTopicImage;
	}

}
