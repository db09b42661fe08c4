/*
 * Loads and shows one education or training institution's name, description, phone, website and
 * picture. onCreateView finds the views, prepares the image loader and default bitmap, then
 * geturlInfo shows a progress dialog and starts a background thread that posts the institution id
 * to the Training detail endpoint. That thread stores the parsed JSON in the result field and
 * sends MSG_SUCCESS or MSG_FAILURE to mHandler, which reads the first TrainingInfo entry into the
 * string fields and fills the views. The phone and website strings set there are later used by the
 * click listeners to open the dialer and the browser. setID must be called before the view is
 * created.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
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

/**
 * 教育培训机构信息界面
 * 
 */
public class EdcucationTrainingInstInfoFragment extends Fragment {
	/**
	 * Response JSON, written by the request thread before it sends MSG_SUCCESS and read by
	 * mHandler.
	 */
	private JSONObject result;
	private JSONArray jsonArray;
	private ProgressDialog progressDialog;
	private final static int MSG_SUCCESS = 0;// 获取目标url成功的message
	private final static int MSG_FAILURE = 1;// 获取目标url失败的message
	private Thread mThread;
	private TextView phone;// 电话
	private TextView net;// 网址
	private TextView name;// 名称
	private ImageView picture;// 图片
	private TextView information;// 简介
	private String ID; // 机构编号
	/**
	 * count and direction are sent unchanged as the "Count" and "Direction" form fields of every
	 * request.
	 */
	private String count = "0";
	private String direction = "0";
	/**
	 * Appended to ksApplication.getUrl() to form the request URL.
	 */
	private String url = "/Training.aspx?flag=Detail";
	private String names;
	private String informations;
	private String phones;
	private String nets;
	private String images;
	private KSApplication ksApplication = new KSApplication();
	private ImageLoader mImageLoader;
	private Bitmap bitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_edcucation_training_inst_info, null);
		// 初始化各种控件
		name = (TextView) view.findViewById(R.id.education_training_inst_name);
		picture = (ImageView) view.findViewById(R.id.education_training_inst_picture);
		information = (TextView) view.findViewById(R.id.education_training_inst_infomation);
		phone = (TextView) view.findViewById(R.id.education_training_inst_phone);
		net = (TextView) view.findViewById(R.id.education_training_inst_net);
		init();
		// 获取教育培训机构信息
		geturlInfo();
		// 设置各种Button及TextView的监听事件
		click();
		return view;
	}

	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * 设置各种Button及TextView的监听事件
	 */
	private void click() {
		// 点击电话号码跳转到拨号界面
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the dialer with the number filled in; phones stays null until a successful
				// response has been handled.
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phones));
				startActivity(intent);
			}
		});
		// 点击网址跳转到浏览器
		net.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri
						.parse("http://" + nets));
				startActivity(intent);
			}
		});
	}

	private void init() {
		mImageLoader = new ImageLoader(getActivity(), 500);
		ImageSaveMemory imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(getActivity(), R.drawable.default_school_news_shortcut);
		// Underlines the phone and website texts so they read as links.
		phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		net.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * 获取教育培训机构信息
	 */
	private void geturlInfo() {
		progressDialog = ProgressDialog.show(getActivity(), "获取中请等待...",
				"获取数据中", true);
		// The request runs off the UI thread, and the runnable dismisses the progress dialog on
		// either outcome.
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * UI线程，进行界面显示（相当于回调）
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				String result=null;
				if(EdcucationTrainingInstInfoFragment.this.result !=null){
					try {
						result = EdcucationTrainingInstInfoFragment.this.result
								.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only a "Success" Result fills the views; any other value, or a missing
					// Result key that leaves the local null, leaves the screen unchanged with no
					// message.
					if ("Success".equals(result)) {
						try {
							jsonArray = EdcucationTrainingInstInfoFragment.this.result.getJSONArray("TrainingInfo");
							// Only the first TrainingInfo entry is shown; an empty array or a
							// missing field throws JSONException and shows the failure toast
							// instead.
							JSONObject temp = (JSONObject) jsonArray.get(0);
							names = temp.getString("Name");
							informations = temp.getString("Description");
							phones = temp.getString("Phone");
							nets = temp.getString("WebSite");
							images=temp.getString("Image");
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(), "获取失败，请稍后查询", Toast.LENGTH_LONG).show();
							break;
						}
						// 设置TextView文字
						name.setText(names);
						information.setText(informations);
						phone.setText("电话:  "+phones);
						net.setText("网址:  "+nets);
						// The default bitmap is shown first, then the loader displays the image
						// from the Image field in the same view.
						picture.setImageBitmap(bitmap);
						mImageLoader.DisplayImage(images, picture, false);
					}
				}else 
					Toast.makeText(getActivity().getApplication(), "获取失败，请稍后查询", Toast.LENGTH_LONG).show();
				break;
			// Sent by the request thread on any exception, including timeouts and responses that
			// are not valid JSON.
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "查询失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 后台线程，进行网络请求
	 */
	Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag=0;
		// 网络请求
		@Override
		public void run() {
			try {
				// Form fields are URL-encoded as UTF-8 in the POST body.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				nameValuePairs.add(new BasicNameValuePair("Id", ID));
				nameValuePairs.add(new BasicNameValuePair("Count", count));
				nameValuePairs.add(new BasicNameValuePair("Direction",
						direction));
				httppost
						.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				// Connect and read timeouts are both 10000 ms, so a stalled server fails after
				// about ten seconds per phase and reaches the failure branch.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.SO_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				result =new JSONObject(reuslt1);
				System.out.println(result);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				// Marks that the failure message was already sent, so the success message below is
				// skipped.
				tag=1;
			}
			if(tag==0){
				progressDialog.dismiss();
				// result is passed as msg.obj, but the handler reads the fragment's result field
				// instead.
				mHandler.obtainMessage(MSG_SUCCESS, result).sendToTarget();
			}
		}
	};
}
