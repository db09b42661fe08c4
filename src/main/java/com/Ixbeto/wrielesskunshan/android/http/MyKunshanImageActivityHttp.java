/*
 * Fetches one image-activity record from the server and shows its banner in the supplied
 * ImageView. getKunshanImageActivity shows a modal progress dialog and starts a background thread.
 * That thread issues an HTTP GET, parses the body into mJsonObject and posts a success or failure
 * message to mHandler. mHandler runs on the looper of the thread that built this object. There it
 * appends the record's fields to the lists and starts the image load, so the getters return filled
 * lists only after that message is handled.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyKunshanImageActivityHttp {

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private Context context;

	private KSApplication ksApplication = new KSApplication();
	private String url = "/Activity/Activity.aspx?interface=get_image_activity_info";

	private JSONObject mJsonObject;
	private ProgressDialog progressDialog;
	private List<String> activityTitle;
	private ImageView imageActivity;
	private List<String> activityImageUrl;
	private List<String> activityId;
	private List<String> activityDetailUrl;
	private Thread mThread;

	private ImageLoader mImageLoader;
	private Bitmap bitmap;
	private ImageSaveMemory mImageSaveMemory;

	public MyKunshanImageActivityHttp() {
	}

	public MyKunshanImageActivityHttp(ImageView imageActivity, Context context) {
		this.context = context;
		this.imageActivity = imageActivity;
		init();
		initList();
	}

	/**
	 * The default banner is decoded once here and set on the ImageView just before the remote
	 * image is requested, so the view shows a placeholder while the load runs.
	 */
	private void init() {
		mImageSaveMemory = new ImageSaveMemory();
		bitmap = mImageSaveMemory.readBitMap(context,
				R.drawable.news_default_banner_image);
		mImageLoader = new ImageLoader(context, 400);
	}

	public List<String> getActivityDetailUrl() {
		return activityDetailUrl;
	}

	public List<String> getActivityTitle() {
		return activityTitle;
	}

	/**
	 * Each call starts a new thread over the same runnable and handler, and the lists are never
	 * cleared, so a second call appends another record after the first.
	 */
	public void getKunshanImageActivity() {
		progressDialog = ProgressDialog.show(context, "获取信息中请等待...", "连接中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	Runnable runnable = new Runnable() {

		HttpResponse httpResponse = null;

		int tag = 0;

		@Override
		public void run() {
			try {
				// The relative url is appended to the base address returned by
				// ksApplication.getUrl().
				HttpGet httpGet = new HttpGet(ksApplication.getUrl() + url);
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httpGet);
				String reuslt = EntityUtils
						.toString(httpResponse.getEntity(), "utf-8");
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}

			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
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
					// If a key is missing, for example detailUrl, the JSONException is only
					// printed: title, id and image URL already have one more entry than
					// activityDetailUrl, and no image load starts.
					if (mJsonObject.getBoolean("result")) {
						JSONObject jsonObject = mJsonObject
								.getJSONObject("imageActivityInfo");
						activityTitle.add(jsonObject.getString("title"));
						activityId.add(jsonObject.getString("identify"));
						activityImageUrl.add(jsonObject
								.getString("activityImageUrl"));
						activityDetailUrl
								.add(jsonObject.getString("detailUrl"));
						if (activityImageUrl.size() > 0) {
							imageActivity.setImageBitmap(bitmap);
							mImageLoader.DisplayImage(activityImageUrl.get(0),
									imageActivity, false);
						}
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

	private void initList() {
		activityTitle = new ArrayList<String>();
		activityImageUrl = new ArrayList<String>();
		activityDetailUrl = new ArrayList<String>();
		activityId = new ArrayList<String>();
	}

}
