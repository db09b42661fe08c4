/*
 * Downloads the store discount poster list with an HTTP GET on a worker thread and shows it in a
 * Gallery, with the view work done on the thread that built the object. getPromotionalPoster opens
 * a progress dialog and starts a thread on runnable. runnable parses the body into jsonObject,
 * dismisses the dialog and posts MSG_SUCCESS or MSG_FAILURE to mHandler. On success the handler
 * appends each entry's fields to five lists at the same index, binds a new adapter over the image
 * URLs and shows the first title, so index i in every list describes the poster at gallery
 * position i.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.SupermarketPromotionalPosterAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupermarketPromotionalPosterAdapterHttp {
	private Gallery gridView;
	/**
	 * Poster image URLs, the only list the adapter receives; entry i here lines up with entry i of
	 * title, detailPath, storeName and validDate.
	 */
	private List<String> imageURl;
	private List<String> title;
	private List<String> detailPath;
	private List<String> storeName;
	private List<String> validDate;
	private int height = 0;
	private TextView titleText;
	private SupermarketPromotionalPosterAdapter supermarketPromotionalPosterAdapter;
	private ProgressDialog progressDialog;
	/**
	 * The worker thread sets this before it posts MSG_SUCCESS; mHandler then reads the field
	 * directly and does not use msg.obj.
	 */
	private JSONObject jsonObject;
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 获取目标数据成功的标识

	private static final int MSG_FAILURE = 1;// 获取目标数据失败的标识

	private KSApplication ksApplication = new KSApplication();
	private String url = "/StoreDiscount/StoreDiscount.aspx?interface=get_store_discount_list";
	private Context context;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object, so the
	 * object must be built on the UI thread for the view updates below to run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:// 获取目标数据成功
				try {
					// A false result does nothing and shows no toast; a missing result or list key
					// throws JSONException, which is only printed.
					if (jsonObject.getBoolean("result")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("storeDiscountList");
						// A missing key throws partway through an entry, so the lists already
						// filled for that entry end up one item longer, and adapter() is skipped.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							imageURl.add(temp.getString("posterImageUrl"));
							title.add(temp.getString("title"));
							detailPath.add(temp.getString("detailPath"));
							storeName.add(temp.getString("storeName"));
							validDate.add(temp.getString("validDate"));
						}
						// Example: two entries give five lists of size 2, a gallery with two
						// posters and titleText set to the first entry's title.
						adapter();
						// Covers an empty list, where titleText keeps its previous text.
						if(title.size()>0){
							titleText.setText(title.get(0));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case MSG_FAILURE:// 获取失败
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}

		}

	};

	/**
	 * Leaves context, views and lists null, but getPromotionalPoster needs context and the handler
	 * needs the lists.
	 */
	public SupermarketPromotionalPosterAdapterHttp() {
		super();
	}

	public SupermarketPromotionalPosterAdapterHttp(Gallery gridView,
			TextView titleText, int height, Context context) {
		super();
		this.context = context;
		this.gridView = gridView;
		this.titleText = titleText;
		this.height = height;
		initList();
	}

	private void initList() {
		imageURl = new ArrayList<String>();
		title = new ArrayList<String>();
		detailPath = new ArrayList<String>();
		storeName = new ArrayList<String>();
		validDate = new ArrayList<String>();
	}

	private void adapter() {
		supermarketPromotionalPosterAdapter = new SupermarketPromotionalPosterAdapter(
				imageURl, context, height);
		gridView.setAdapter(supermarketPromotionalPosterAdapter);
	}

	/**
	 * Call on the UI thread, because it shows a dialog; the lists are not cleared here, so calling
	 * it again appends to the entries already there.
	 */
	public void getPromotionalPoster() {
		progressDialog = ProgressDialog.show(context, "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	Runnable runnable = new Runnable() {
		HttpResponse httpResponse = null;
		int tag = 0;// 值为0是代表没有抛出错误

		@Override
		public void run() {
			// The endpoint path is appended to whatever KSApplication.getUrl() returns.
			try {
				// 创建GET请求
				HttpGet httpGet = new HttpGet(ksApplication.getUrl() + url);
				HttpClient httpClient = new DefaultHttpClient();
				// 设置连接超时时间
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				// The 10000 ms set just above limits connecting; execute blocks this worker
				// thread, not the UI thread.
				httpResponse = httpClient.execute(httpGet);
				// 将服务器返回内容转化成string类型
				String reuslt = EntityUtils
						.toString(httpResponse.getEntity(), "utf-8");
				// 将从服务器获取的值存放在JSONObject内
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				// 关闭进度条
				progressDialog.dismiss();// 出错则关闭进度条
				// Any failure while connecting, reading or parsing ends up here, and tag then
				// blocks the success message.
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;// 抛出错误
			}
			// tag stays 0 only when the whole try block finished.
			if (tag == 0) {
				// 关闭进度条
				progressDialog.dismiss();
				// 将获取到的消息发送到Handler内
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	public List<String> getTitle() {
		return title;
	}

	/**
	 * Replaces the list the handler appends to, so titles from a later fetch go into the list set
	 * here.
	 */
	public void setTitle(List<String> title) {
		this.title = title;
	}

	public List<String> getStoreName() {
		return storeName;
	}

	public void setStoreName(List<String> storeName) {
		this.storeName = storeName;
	}

	public List<String> getValidDate() {
		return validDate;
	}

	public void setValidDate(List<String> validDate) {
		this.validDate = validDate;
	}

	public List<String> getDetailPath() {
		return detailPath;
	}

	public void setDetailPath(List<String> detailPath) {
		this.detailPath = detailPath;
	}
}
