/*
 * Fetches the main-page banner list and shows the first banner's image in one ImageView. The
 * constructor creates the three lists and the image helpers. getAdvertisementOne shows a progress
 * dialog and starts a thread that POSTs the request and parses the reply into mJsonObject. It then
 * posts a message to mHandlerBanner. On success the handler adds each item's image URL, title and
 * detail URL to the lists, sets a default drawable, and starts loading the first URL into the
 * view. The getters let callers read the title and detail-URL lists once they are filled.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityTwoAdvertisementHttp {
	private ImageView advertisementOne;
	private List<String> bannerImageUrl;
	private List<String> bannerImageName;
	private List<String> bannerInfoUrl;
	private ImageLoader imageLoader;
	private ImageSaveMemory imageSaveMemory;
	private ProgressDialog progressDialog;

	private JSONObject mJsonObject;
	private Thread mThread;

	private KSApplication ksApplication = new KSApplication();
	private String bannerUrl = "/MainPageBannerItem.aspx?interface=get_main_page_banner_item_list";

	private static final int MSG_SUCCESS = 0;// 获取目标数据成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标数据失败的标识

	private Context context;

	/**
	 * Leaves the lists, image helpers and context null, so neither the request nor the handler can
	 * be used after this constructor.
	 */
	public MainActivityTwoAdvertisementHttp() {
		super();
	}

	/**
	 * initList runs before any request, so the handler always has lists to add to. init passes
	 * context to the ImageLoader, so context is set first.
	 */
	public MainActivityTwoAdvertisementHttp(ImageView advertisementOne,
			Context context) {
		super();
		this.advertisementOne = advertisementOne;
		this.context = context;
		initList();
		init();
	}

	/** 初始化列表 **/
	private void initList() {
		bannerImageUrl = new ArrayList<String>();
		bannerImageName = new ArrayList<String>();
		bannerInfoUrl = new ArrayList<String>();
	}

	private void init() {
		imageLoader = new ImageLoader(context, 400);
		imageSaveMemory = new ImageSaveMemory();
	}

	/** 头部广告请求 **/
	Runnable runnableBanner = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + bannerUrl);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);
				// Asks for a single banner item; the handler still walks whatever array the server
				// returns.
				params.add(new BasicNameValuePair("require_count", "1"));
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// 设置连接超时10秒
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String result = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(result);
			} catch (Exception e) {
				// Any exception, including a timeout or a non-JSON body, dismisses the dialog and
				// reports failure; tag then blocks the success message.
				progressDialog.dismiss();
				mHandlerBanner.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerBanner.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	/** 消息异步处理 **/
	private Handler mHandlerBanner = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (mJsonObject.getString("result").equals("true")) {
						JSONArray jsonArray = mJsonObject
								.getJSONArray("mainPageBannerItemList");
						// Each item is appended, and the lists are never cleared, so a second call
						// to getAdvertisementOne adds after the first call's items. An empty array
						// leaves the view and lists unchanged.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							bannerImageUrl.add(temp
									.getString("bannerImageUrl"));
							bannerImageName.add(temp.getString("title"));
							bannerInfoUrl.add(temp.getString("detailUrl"));
							// Each pass resets the placeholder and reloads index 0. With three
							// items, the first banner's URL is requested three times, and the
							// other two are only stored in the lists.
							advertisementOne.setImageBitmap(imageSaveMemory
									.readBitMap(context,
											R.drawable.main_page_default_image));
							imageLoader.DisplayImage(bannerImageUrl.get(0),
									advertisementOne, false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mThread.interrupt();
				break;
			case MSG_FAILURE:
				mThread.interrupt();
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * The dialog is created before the thread starts because run dismisses it on every path.
	 */
	public void getAdvertisementOne() {
		progressDialog = ProgressDialog.show(context, "获取中请等待...", "连接中",
				true);
		mThread = new Thread(runnableBanner);
		mThread.start();
	};

	/**
	 * Returns the list the handler fills, so it stays empty until the success message has been
	 * handled.
	 */
	public List<String> getBannerInfoUrl() {
		return bannerInfoUrl;
	}

	/**
	 * Replaces the list the handler appends to, so later responses are added to the list passed in
	 * here.
	 */
	public void setBannerInfoUrl(List<String> bannerInfoUrl) {
		this.bannerInfoUrl = bannerInfoUrl;
	}

	public List<String> getBannerImageName() {
		return bannerImageName;
	}

	public void setBannerImageName(List<String> bannerImageName) {
		this.bannerImageName = bannerImageName;
	}
}
