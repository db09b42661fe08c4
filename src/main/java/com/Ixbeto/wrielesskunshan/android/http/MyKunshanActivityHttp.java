/*
 * Loads a list of common activities from the server on a background thread and shows their titles
 * and images in a ListViewForScrollView. getMyKunshanActvitiy shows a progress dialog and starts
 * the POST; the worker parses the reply into mJsonObject and signals mHandler, which on the UI
 * thread appends each entry to four parallel lists and then sets the adapter. The title and
 * detail-URL lists are exposed through getters, and they are only populated after a successful
 * reply.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.MyKunshanActivityAdapter;
import com.Ixbeto.wrielesskunshan.util.ListViewForScrollView;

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

public class MyKunshanActivityHttp {
	
	private Context context;
	private ProgressDialog progressDialog;
	private Thread mThread;
	private JSONObject mJsonObject;
	private ListViewForScrollView activityListView;
	/**
	 * The four lists are parallel: index i in each one describes the same activity from
	 * commonActivityInfoList.
	 */
	private List<String> activityTitle;
	private List<String> activityImageUrl;
	private List<String> activityDetailUrl;
	private List<String> activityId;

	private String url = "/Activity/Activity.aspx?interface=get_common_activity_info_list";
	private KSApplication ksApplication = new KSApplication();

	/**
	 * Returns the live list, which is empty until mHandler has processed a successful reply.
	 */
	public List<String> getActivityDetailUrl() {
		return activityDetailUrl;
	}

	private static final int MSG_SUCCESS = 0;// 获取目标成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标失败的标识

	public MyKunshanActivityHttp() {

	}

	public MyKunshanActivityHttp(Context context, ListViewForScrollView activityListView) {
		this.activityListView = activityListView;
		this.context = context;
		
		// The lists must exist before any request, because mHandler adds to them without checking
		// for null.
		initList();
	}

	public List<String> getActivityTitle() {
		return activityTitle;
	}
	
	private void initList() {
		activityTitle = new ArrayList<String>();
		activityImageUrl = new ArrayList<String>();
		activityDetailUrl = new ArrayList<String>();
		activityId = new ArrayList<String>();
	}
	

	/**
	 * Must be called on the UI thread, because it shows a ProgressDialog and mHandler posts back
	 * to the thread that created it.
	 */
	public void getMyKunshanActvitiy() {

		progressDialog = ProgressDialog.show(context, "获取信息中请等待...", "连接中",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	Runnable runnable = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);

				// Sends the fixed value 3 as require_count; it is the only parameter of the
				// request.
				params.add(new BasicNameValuePair("require_count", "3"));

				httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				tag = 1;
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();

			}
			// 后台任务执行完毕后，使用Handler发送一个消息(通知界面主线程，后台任务已经完成，数据已经就绪)
			progressDialog.dismiss();

			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	/**
	 * The lint warning is suppressed rather than handled; the Handler still holds a reference to
	 * the outer object until its messages are processed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (mJsonObject.getBoolean("result") == true) {
						JSONArray jsonArray0 = mJsonObject.getJSONArray("commonActivityInfoList");
						// Entries are appended to whatever the lists already hold; a missing key
						// in any element throws, and the entries added before it stay in the
						// lists.
						for(int i =0;i<jsonArray0.length();i++){
							JSONObject jsonObject = jsonArray0.getJSONObject(i);
							activityTitle.add(jsonObject.getString("title"));
							activityId.add(jsonObject.getString("identify"));
							activityImageUrl.add(jsonObject.getString("shortcutImageUrl"));
							activityDetailUrl.add(jsonObject.getString("detailUrl"));
							
						}
						adapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private void adapter() {
		// The adapter receives only titles and image URLs; ids are kept only in this class, and
		// detail URLs are read through getActivityDetailUrl.
		MyKunshanActivityAdapter myKunshanActivityAdapter = new MyKunshanActivityAdapter(activityTitle, activityImageUrl, context);
		activityListView.setAdapter(myKunshanActivityAdapter);
	}

}
