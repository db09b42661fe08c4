/*
 * Hosts a four-page ViewPager of water services: an account query form with a captcha image, a
 * paged announcement list fetched by POST, a quality report list fetched by GET, and a knowledge
 * list read from a local StaticDataDao. Each network load starts a new Thread that writes a shared
 * field (data or mJsonObject) and posts what 0 for success or 1 for failure to a Handler, which
 * updates the views on the main thread. Tab clicks and page swipes both recolor the four header
 * labels and start a page's first load. Query results and chosen item ids go to the hosting
 * activity through WaterFragmentClickListener, so that activity must implement it.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.dao.StaticDataDao;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.StreamTool;
import com.Ixbeto.wrielesskunshan.util.XListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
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
 * 
 * 用水时节fragment
 *
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class WaterFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	// Header labels used as tabs; their order matches pager pages 0 to 3 as added in
	// viewpagerAdapter.
	private TextView queryWithWaterButton, waterAnnouncementButton,
			waterQualityReportButton, waterKnowledgeButton;
	// Page views inflated in onCreateView; each findViews method looks up its controls inside one
	// of these.
	private View queryWithWater, waterAnnouncement, waterQualityReport,
			waterKnowledge;
	private ViewPager waterViewpager;
	private List<View> viewList = new ArrayList<View>();
	private WaterFragmentClickListener waterFragmentClickListener;
	// Reassigned on every background load, so it only refers to the latest thread; earlier threads
	// still run to the end.
	private Thread mThread;
	private ImageView imageVerificationCode;
	private ProgressDialog progressDialog;
	// Captcha image bytes, written by runnable and runnable_1 and read by both captcha handlers
	// from this field rather than from the message object.
	private byte[] data;
	private EditText name;
	private EditText number;
	private EditText verificationCode;
	private Button enter;
	private RadioGroup radioGroup;
	private XListView listWaterAnnouncement;
	// Created in initListViewAnnouncement; onRefresh and onLoadMore post to it, and they can only
	// be called after that method has set this fragment as the list listener.
	private Handler mListHandler;
	// Relative paths like this one are appended to ksApplication.getUrl() to build the request
	// URL.
	private String urlQuery = "/waterquery.aspx?interface=get_waterquery_list";
	// Holds the last parsed response of whichever request finished last; the query, announcement
	// and quality report handlers all read this field.
	private JSONObject mJsonObject;
	// Meter type, "0" or "1", set by the radio group; sent as ntype and used to pick which array
	// is read from the query response.
	private String type = "0";
	// Paging cursor sent as the announcement Id parameter: "0" for the first page, then the ID of
	// the last item received.
	private String Id = "0";
	// Page size sent as Count with every announcement request.
	private String count = "5";
	private String url = "/water.aspx?flag=WithoutWaterNotice";
	private WaterAnnouncementItemAdapter adapter;
	// Parallel lists in which index i describes one announcement; time, area and waterCauses feed
	// the adapter built in adapter().
	private List<String> time;
	private List<String> area;
	private List<String> waterCauses;
	private List<String> ID;
	// A separate KSApplication instance, used here only to read the base URL through getUrl().
	private KSApplication ksApplication = new KSApplication();
	// Reused by both the announcement and the quality report handlers for the array in the last
	// response.
	private JSONArray jsonArray;
	// 0 until the announcement adapter is first built; while 0, the next successful page builds a
	// new adapter from the lists, otherwise items are appended to the existing adapter.
	private int tagAnnoucement = 0;
	private ListView listWaterQualityReportItems;
	// Quality report titles shown in the list; QualityReportId holds the id at the same index, so
	// a clicked row position maps to its id.
	private String[] position;
	private String[] QualityReportId;
	private String urlQualityReport = "/water.aspx?flag=WaterNotice";
	// Each tab loads its data only once, and the quality report tab again after a failed load.
	// The flag is cleared before loading, so a tab click followed by the resulting page change
	// does not load twice.
	private Boolean announcementFlag = true;
	private Boolean qualityReport = true;
	private Boolean knowledge = true;
	// Preferences file that remembers the last user name and card number; opened in
	// initForQueryWater and written on each submitted query.
	private SharedPreferences sp=null;

	// The activity is cast to WaterFragmentClickListener, so a host that does not implement it
	// throws ClassCastException here; the cast is only done while the field is still null.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (waterFragmentClickListener == null) {
			waterFragmentClickListener = (WaterFragmentClickListener) activity;
		}
	}

	// Order matters: every findIdFor/findViewsFor call must come before the init and click methods
	// that use those fields, initAnnouncement must create the lists before any announcement
	// response, and getImage starts the captcha download as soon as the view is built.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.water_fragment_layout, null);
		queryWithWaterButton = (TextView) view
				.findViewById(R.id.water_fragment_layout_query_with_water);
		waterAnnouncementButton = (TextView) view
				.findViewById(R.id.water_fragment_layout_water_announcement);
		waterQualityReportButton = (TextView) view
				.findViewById(R.id.water_fragment_layout_water_quality_report);
		waterKnowledgeButton = (TextView) view
				.findViewById(R.id.water_fragment_layout_water_knowledge);
		waterViewpager = (ViewPager) view
				.findViewById(R.id.water_fragment_layout_viewpager);
		queryWithWater = inflater.inflate(
				R.layout.water_fragment_layout_query_with_water_layout, null);
		waterAnnouncement = inflater
				.inflate(
						R.layout.water_fragment_layout_water_announcement_layout,
						null);
		waterQualityReport = inflater
				.inflate(
						R.layout.water_fragment_layout_water_quality_report_layout,
						null);
		waterKnowledge = inflater
				.inflate(
						R.layout.water_fragment_layout_water_knowledge_layout,
						null);
		findIdForQueryWater();// 查询用水
		findIdForAnnouncement(); // 停水通告
		findViewsForQualityReport();// 水质报告
		findViewsForWaterKnowledge();// 节水知识

		initForQueryWater();
		viewpagerAdapter();
		getImage();// 获取验证码
		initAnnouncement();// 停水通告

		click();
		clickQueryWater();// 查询用户
		clickForQualityReport();// 水质报告
		clickForWaterKnowledge();// 用水知识

		return view;
	}

	// viewpager适配器
	private void viewpagerAdapter() {
		viewList.add(queryWithWater);
		viewList.add(waterAnnouncement);
		viewList.add(waterQualityReport);
		viewList.add(waterKnowledge);
		waterViewpager.setAdapter(new MyPagerAdapter(viewList));
		waterViewpager.setOnPageChangeListener(new MyPageListener());
	}

	// 点击监听
	private void click() {
		queryWithWaterButton.setOnClickListener(this);
		waterAnnouncementButton.setOnClickListener(this);
		waterQualityReportButton.setOnClickListener(this);
		waterKnowledgeButton.setOnClickListener(this);
	}

	// 页卡切换监听器
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * Page 0 loads nothing here because its captcha is already requested in onCreateView.
		 */
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				queryWithWaterButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				waterAnnouncementButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				waterQualityReportButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				waterKnowledgeButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				queryWithWaterButton.setTextColor(Color.parseColor("#53bdbd"));
				waterAnnouncementButton
						.setTextColor(Color.parseColor("#767676"));
				waterQualityReportButton
						.setTextColor(Color.parseColor("#767676"));
				waterKnowledgeButton.setTextColor(Color.parseColor("#767676"));
			} else if (position == 1) {
				if (announcementFlag) {
					announcementFlag = false;
					initListViewAnnouncement();
				}
				queryWithWaterButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				waterAnnouncementButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				waterQualityReportButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				waterKnowledgeButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				queryWithWaterButton.setTextColor(Color.parseColor("#767676"));
				waterAnnouncementButton
						.setTextColor(Color.parseColor("#53bdbd"));
				waterQualityReportButton
						.setTextColor(Color.parseColor("#767676"));
				waterKnowledgeButton.setTextColor(Color.parseColor("#767676"));
			} else if (position == 2) {
				if (qualityReport) {
					qualityReport = false;
					getWaterQualityReport();
				}
				queryWithWaterButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				waterAnnouncementButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				waterQualityReportButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				waterKnowledgeButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				queryWithWaterButton.setTextColor(Color.parseColor("#767676"));
				waterAnnouncementButton
						.setTextColor(Color.parseColor("#767676"));
				waterQualityReportButton
						.setTextColor(Color.parseColor("#53bdbd"));
				waterKnowledgeButton.setTextColor(Color.parseColor("#767676"));
			} else if (position == 3) {
				if (knowledge){
					knowledge=false;
					initForWaterKnowledge();
				}
				queryWithWaterButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				waterAnnouncementButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				waterQualityReportButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				waterKnowledgeButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				queryWithWaterButton.setTextColor(Color.parseColor("#767676"));
				waterAnnouncementButton
						.setTextColor(Color.parseColor("#767676"));
				waterQualityReportButton
						.setTextColor(Color.parseColor("#767676"));
				waterKnowledgeButton.setTextColor(Color.parseColor("#53bdbd"));
			}

		}

	}

	// 点击通一处理切换界面
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.water_fragment_layout_query_with_water:
			waterViewpager.setCurrentItem(0);
			queryWithWaterButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			waterAnnouncementButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			waterQualityReportButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			waterKnowledgeButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			queryWithWaterButton.setTextColor(Color.parseColor("#53bdbd"));
			waterAnnouncementButton.setTextColor(Color.parseColor("#767676"));
			waterQualityReportButton.setTextColor(Color.parseColor("#767676"));
			waterKnowledgeButton.setTextColor(Color.parseColor("#767676"));
			break;

		case R.id.water_fragment_layout_water_announcement:
			waterViewpager.setCurrentItem(1);
			if (announcementFlag) {
				announcementFlag = false;
				initListViewAnnouncement();
			}
			queryWithWaterButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			waterAnnouncementButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			waterQualityReportButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			waterKnowledgeButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			queryWithWaterButton.setTextColor(Color.parseColor("#767676"));
			waterAnnouncementButton.setTextColor(Color.parseColor("#53bdbd"));
			waterQualityReportButton.setTextColor(Color.parseColor("#767676"));
			waterKnowledgeButton.setTextColor(Color.parseColor("#767676"));
			break;

		case R.id.water_fragment_layout_water_quality_report:
			waterViewpager.setCurrentItem(2);
			if (qualityReport) {
				qualityReport = false;
				getWaterQualityReport();
			}
			queryWithWaterButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			waterAnnouncementButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			waterQualityReportButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			waterKnowledgeButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			queryWithWaterButton.setTextColor(Color.parseColor("#767676"));
			waterAnnouncementButton.setTextColor(Color.parseColor("#767676"));
			waterQualityReportButton.setTextColor(Color.parseColor("#53bdbd"));
			waterKnowledgeButton.setTextColor(Color.parseColor("#767676"));
			break;

		case R.id.water_fragment_layout_water_knowledge:
			waterViewpager.setCurrentItem(3);
			if (knowledge){
				knowledge=false;
				initForWaterKnowledge();
			}
			queryWithWaterButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			waterAnnouncementButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			waterQualityReportButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			waterKnowledgeButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			queryWithWaterButton.setTextColor(Color.parseColor("#767676"));
			waterAnnouncementButton.setTextColor(Color.parseColor("#767676"));
			waterQualityReportButton.setTextColor(Color.parseColor("#767676"));
			waterKnowledgeButton.setTextColor(Color.parseColor("#53bdbd"));
			break;

		default:
			break;
		}
	}

	// 点击fragment，激活主界面的接口回调
	public interface WaterFragmentClickListener {
		void queryResultsWithWater(String JsonArray,String type);

		void listWaterQualityReportItemsClickListener(String id);

		void listWaterKnowledgeItemsClickListener(String id);
	}

	// Ends both the pull-to-refresh header and the load-more footer of the announcement list and
	// resets its refresh time label.
	private void onLoad() {
		listWaterAnnouncement.stopRefresh();
		listWaterAnnouncement.stopLoadMore();
		listWaterAnnouncement.setRefreshTime("刚刚");
	}

	// 网络是否可用
	private Boolean network() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	// 栏目一：查询用水
	private void initForQueryWater() {
		sp=getActivity().getSharedPreferences("queryWater", Context.MODE_PRIVATE);
		if(sp.getString("userName", null)!=null){
			name.setText(sp.getString("userName", null));
			number.setText(sp.getString("cardNumber", null));
		}
	}

	// 查找ID
	private void findIdForQueryWater() {
		imageVerificationCode = (ImageView) queryWithWater
				.findViewById(R.id.image_verification_code);
		name = (EditText) queryWithWater
				.findViewById(R.id.user_name_query_with_water);
		number = (EditText) queryWithWater
				.findViewById(R.id.card_query_with_water);
		verificationCode = (EditText) queryWithWater
				.findViewById(R.id.verification_code);
		radioGroup = (RadioGroup) queryWithWater
				.findViewById(R.id.radio_group_leixing);
		enter = (Button) queryWithWater.findViewById(R.id.query_water);
	}

	// 按回车键隐藏软键盘
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_ENTER) {// 如果是回车键
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				return true;
			}
			return false;

		}
	};

	// 点击事件
	private void clickQueryWater() {

		name.setOnKeyListener(onKey);
		number.setOnKeyListener(onKey);
		verificationCode.setOnKeyListener(onKey);

		// radioGroup
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked button is looked up in the activity's view tree and its
						// label decides the type: the one fixed label gives "0", any other checked
						// button gives "1".
						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) getActivity()
								.findViewById(radioButtonId);
						if (rb.getText().equals("普通水表用户")) {
							type = "0";
						} else {
							type = "1";
						}
					}
				});

		// 确定查询
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order network, then the form; name and card number are saved
				// before the request starts, so they are prefilled next time even if the query
				// fails.
				if (network()) {
					if (checkAccount()) {
						SharedPreferences.Editor editor=sp.edit();
						editor.putString("userName", name.getText().toString());
						editor.putString("cardNumber", number.getText().toString());
						editor.commit();
						progressDialog = ProgressDialog.show(getActivity(),
								"查询中请等待...", "获取数据中", true);
						mThread = new Thread(runnableQuery);
						mThread.start();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "网络不可使用，请检查网络",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// 获取新的验证码
		imageVerificationCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImage();
			}
		});

	}

	// 获取验证码
	public void getImage() {
		progressDialog = ProgressDialog.show(getActivity(),
				"验证码获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	// Fetches a new captcha without a progress dialog and reports to mHandler_1; mHandlerQuery
	// calls it after each parsed query response.
	public void getImage_1() {
		mThread = new Thread(runnable_1);
		mThread.start();
	}

	// Downloads the captcha with a 5000 ms read timeout; any exception, including a bad base URL
	// or a failed read, posts what 1 and leaves data unchanged.
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(
						ksApplication.getUrl()
								+ "/waterquery.aspx?interface=get_verification_code_img");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(5000);
				InputStream inputStream = conn.getInputStream();
				data = StreamTool.readInputStream(inputStream);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerQueryWater.obtainMessage(1).sendToTarget();
				return;
			}
			progressDialog.dismiss();
			mHandlerQueryWater.obtainMessage(0, data).sendToTarget();
		}
	};

	Runnable runnable_1 = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(
						ksApplication.getUrl()
								+ "/waterquery.aspx?interface=get_verification_code_img");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(5000);
				InputStream inputStream = conn.getInputStream();
				data = StreamTool.readInputStream(inputStream);
			} catch (Exception e) {
				mHandler_1.obtainMessage(1).sendToTarget();
				return;
			}
			mHandler_1.obtainMessage(0, data).sendToTarget();
		}
	};

	// 线程处理
	private Handler mHandlerQueryWater = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				if (data != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					imageVerificationCode.setImageBitmap(bitmap);
				} else {
					Toast.makeText(getActivity().getApplication(), "验证码获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				Toast.makeText(getActivity().getApplication(), "验证码获取失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 线程处理
	private Handler mHandler_1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				if (data != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					imageVerificationCode.setImageBitmap(bitmap);
				} else {
					Toast.makeText(getActivity().getApplication(), "验证码获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				Toast.makeText(getActivity().getApplication(), "验证码获取失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 验证输入内容
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		if (name.getText().toString().trim().isEmpty()) {
			name.setError("请输入姓名");
			name.requestFocus();
		} else if (number.getText().toString().trim().isEmpty()) {
			number.setError("请输入表号");
			number.requestFocus();
		} else if (verificationCode.getText().toString().trim().isEmpty()) {
			verificationCode.setError("请输入验证码");
			verificationCode.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	// 获取查询数据
	Runnable runnableQuery = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlQuery);
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);
				nameValuePairs.add(new BasicNameValuePair("username", name
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("biaohao", number
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("ntype", type));
				nameValuePairs.add(new BasicNameValuePair("txt_check",
						verificationCode.getText().toString()));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Sets a 10000 ms connect timeout on the shared client before each request.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);

				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				// A body that is not a JSON object throws here and is reported as what 1, the same
				// as a network error.
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerQuery.obtainMessage(1).sendToTarget();
				return;
			}

			progressDialog.dismiss();
			mHandlerQuery.obtainMessage(0, mJsonObject).sendToTarget();

		}

	};

	// For what 0, a true result hands the array to the activity, while false shows the server's
	// message; in both cases a new captcha is then fetched. A missing result key throws and skips
	// the captcha refresh.
	private Handler mHandlerQuery = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				if (mJsonObject != null) {
					try {
						if(mJsonObject.getBoolean("result")){
							JSONArray jsonArray=new JSONArray();
							try {
								if(type.equals("0")){
									jsonArray = mJsonObject.getJSONArray("OrdinaryWaterQueryList");
								}else{
									jsonArray = mJsonObject.getJSONArray("IDWaterQueryList");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// If the expected array key is missing, jsonArray is still the new
							// empty array, so the activity receives "[]".
							waterFragmentClickListener.queryResultsWithWater(jsonArray.toString(),type);
						}else{
							Toast.makeText(
									getActivity().getApplication(),
									mJsonObject.getString("message"),
									Toast.LENGTH_LONG).show();
						}
						getImage_1();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败，请稍后查询",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				Toast.makeText(getActivity().getApplication(), "网络异常查询失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 栏目二：停水通告
	private void findIdForAnnouncement() {
		listWaterAnnouncement = (XListView) waterAnnouncement
				.findViewById(R.id.water_announcement_item);
	}

	// 初始化列表，监听
	private void initListViewAnnouncement() {
		listWaterAnnouncement.setPullLoadEnable(true);
		// 数据请求
		geturlInfo();
		listWaterAnnouncement.setXListViewListener(this);
		mListHandler = new Handler();
	}

	// 初始化数据
	private void initAnnouncement() {
		time = new ArrayList<String>();
		area = new ArrayList<String>();
		waterCauses = new ArrayList<String>();
		ID = new ArrayList<String>();
	}

	// 适配器
	private void adapter() {
		adapter = new WaterAnnouncementItemAdapter(time, area, waterCauses,
				getActivity());
		listWaterAnnouncement.setAdapter(adapter); // 通过适配器显示在手机app上
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 刷新从第一页重新加载
				Id = "0";
				time.clear();
				area.clear();
				waterCauses.clear();
				// Resetting to 0 makes the next successful response build a new adapter from the
				// cleared lists, dropping items that load-more appended to the old adapter.
				tagAnnoucement = 0;
				geturlInfo();
				// The refresh header is stopped right after the request starts. Load-more is
				// stopped in mHandlerAnnouncement once a response arrives.
				onLoad();
			}
		}, 0);
	}

	// 获取数据：
	private void geturlInfo() {
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnableAnnouncement);
		mThread.start();
	}

	@Override
	public void onLoadMore() {
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geturlInfo();
			}
		}, 0);
	}

	// 获取数据线程
	Runnable runnableAnnouncement = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		Boolean tag = true;

		@Override
		public void run() {
			// Reset at each run, because a failure in an earlier run leaves tag false.
			tag = true;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("Id", Id));
				nameValuePairs.add(new BasicNameValuePair("Count", count));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);

				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerAnnouncement.obtainMessage(1).sendToTarget();
				tag = false;
			}
			if (tag) {
				progressDialog.dismiss();
				mHandlerAnnouncement.obtainMessage(0, mJsonObject)
						.sendToTarget();
			}
		}
	};

	// 线程处理
	private Handler mHandlerAnnouncement = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			onLoad();
			switch (msg.what) {
			case 0:
				if (mJsonObject != null) {
					String result = null;
					try {
						result = mJsonObject.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// A Result other than "Success", or a missing one, changes nothing and shows
					// no message.
					if ("Success".equals(result)) {

						try {
							jsonArray = mJsonObject.getJSONArray("WaterNotice");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								time.add(temp.getString("Duration"));
								area.add(temp.getString("Area"));
								waterCauses.add(temp.getString("Reason"));
								ID.add(temp.getString("ID"));
								// Overwritten for every item, so after the loop Id is the last
								// item's ID. Example: IDs 12, 11, 10, 9, 8 leave Id "8" for the
								// next load; an empty array leaves Id unchanged.
								Id = temp.getString("ID");
								// On the first page items only go into the lists and the adapter
								// is built after the loop; on later pages each item is also
								// wrapped and appended to the adapter's list.
								if (tagAnnoucement != 0
										&& jsonArray.length() > 0) {
									WaterAnnouncementItem picture = new WaterAnnouncementItem(
											temp.getString("Duration"),
											temp.getString("Area"),
											temp.getString("Reason"));
									adapter.getWaterAnnouncementItem()
											.add(picture);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),
									"数据解析错误", Toast.LENGTH_LONG).show();
						}
						// A parse error part way through still reaches this step, so items read
						// before the error are still shown.
						if (tagAnnoucement == 0) {
							adapter();
							tagAnnoucement++;
						} else {
							adapter.notifyDataSetChanged();
							onLoad();
						}
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败，请稍后查询",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				Toast.makeText(getActivity().getApplication(), "查询失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 栏目三：水质报告
	private void findViewsForQualityReport() {
		listWaterQualityReportItems = (ListView) waterQualityReport
				.findViewById(R.id.water_water_quality_report_item);
	}

	// The clicked position indexes QualityReportId, which is filled in the same order as the
	// titles shown.
	private void clickForQualityReport() {
		listWaterQualityReportItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				waterFragmentClickListener
						.listWaterQualityReportItemsClickListener(QualityReportId[position]);
			}

		});

	}

	// 获取水质报告列表
	private void getWaterQualityReport() {
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnableQualityReport);
		mThread.start();
	}

	// 水质报告数据求情
	Runnable runnableQualityReport = new Runnable() {
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(ksApplication.getUrl()
						+ urlQualityReport);
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				HttpResponse httpResponse = httpClient.execute(httpget);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerQualityReport.obtainMessage(1).sendToTarget();
				tag++;
			}

			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerQualityReport.obtainMessage(0, mJsonObject)
						.sendToTarget();
			}
		}
	};

	// 线程处理
	private Handler mHandlerQualityReport = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				if (mJsonObject != null) {
					String result = null;
					try {
						result = mJsonObject.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("Success".equals(result)) {
						try {
							jsonArray = mJsonObject.getJSONArray("WaterNotice");
							// Both arrays are sized to the response; if parsing stops early, the
							// remaining entries stay null but the adapter is still built.
							position = new String[jsonArray.length()];
							QualityReportId = new String[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								position[i] = temp.getString("Position");
								QualityReportId[i] = temp.getString("Id");

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapterQualityReport();
					}
				} else {
					qualityReport = true;
					Toast.makeText(getActivity().getApplication(), "获取失败，请稍后查询",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				qualityReport = true;
				Toast.makeText(getActivity().getApplication(), "查询失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 水质报告适配器
	private void adapterQualityReport() {
		QualityReportItemAdapter adapter = new QualityReportItemAdapter(
				position, getActivity());
		listWaterQualityReportItems.setAdapter(adapter);
	}

	// 栏目四：节水知识
	private void findViewsForWaterKnowledge(){
		listWaterKnowledge = (ListView) waterKnowledge
				.findViewById(R.id.water_knowledge_item);
	}
	
	//节水知识点击监听
	private void clickForWaterKnowledge(){
		listWaterKnowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				waterFragmentClickListener.listWaterKnowledgeItemsClickListener(waterKnowledgeId[position]);	
			}
		});
	}
	
	// title and waterKnowledgeId are parallel arrays filled from the same list order; list and map
	// hold the rows last read by getWaterKnowledgeInfo.
	private String[] title;
	private String[] waterKnowledgeId;
	private List<Map<String, Object>> list;
	private Map<String, Object> map;
	private ListView listWaterKnowledge;
	//节水知识标题
	private void initForWaterKnowledge(){

		title=getWaterKnowledgeInfo("Title");
		waterKnowledgeId=getWaterKnowledgeInfo("ID");
		WaterKonwledgeItemAdapter adapter=new WaterKonwledgeItemAdapter(title, getActivity());
		listWaterKnowledge.setAdapter(adapter);
	}
	
	// Reads the full list again on every call and copies one column. Example: three rows give a
	// three-element array; a row without the key gives a null entry, and a non-String value throws
	// ClassCastException.
	private String[] getWaterKnowledgeInfo(String key){
		list = getList();
		String[] values = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			values[i] = (String) map.get(key);
		}
		return values;
	}
	
	//获取节水知识数据列表
	public List<Map<String, Object>> getList() {
		List<Map<String, Object>> list = null;
		StaticDataDao get = new StaticDataDao(getActivity());
		list = get.listWaterKnowledgeInfoMaps(null);
		return list;
	}
	
}
