/*
 * Shows a three-page electricity screen in a ViewPager: a bill query form, an outage notice list
 * fetched page by page from the server, and a knowledge list read from the local StaticDataDao.
 * Tab clicks and swipes keep the title highlighting in step. The outage list loads lazily the
 * first time its page is shown. Each request runs on a background thread that stores the parsed
 * JSON in the shared result field and posts to mHandler, which appends rows and either builds the
 * adapter or refreshes it. The host activity must implement both nested listener interfaces,
 * because onAttach casts it to each.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
import com.Ixbeto.wrielesskunshan.android.http.ElectricQueryGetImageCodeHttp;
import com.Ixbeto.wrielesskunshan.android.http.ElectricityQueryElectricityConsumptionHttp;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ElectricityFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	private ViewPager electricityViewpager;
	private TextView queryElectricity, electricityOutageNotice,
			electricityKnowledge;
	private ImageView imageVerificationCodeElectricity;
	private EditText loginElectricityNumber, passwordElectricity,
			electricityQueryMonth, verificationCodeElectricity;// 查询电费
	private RadioGroup radioGroupElectricity;
	private Button queryElectricityButton;

	private View query, outageNotice, knowledge;
	private List<View> viewList = new ArrayList<View>();

	// Paging cursor sent as the "Id" form parameter. After each successful page it holds the ID of
	// the last item received, so the next load continues from there; onRefresh resets it to "0" to
	// start again from the first page.
	private String Id = "0";
	// Page size sent as the "Count" form parameter on every outage request.
	private String count = "5";
	// Path appended to ksApplication.getUrl() when the Runnable builds its HttpPost, once at field
	// initialisation.
	private String url = "/water.aspx?flag=WithoutPowerNotice";

	private JSONArray jsonArray;
	// Written by the background thread in runnable and read by mHandler on the main thread; it is
	// left as is when a request fails.
	private JSONObject result;
	private KSApplication ksApplication = new KSApplication();
	private XListView listOutageNotice;
	private OutageNoticeItemAdapter adapter;
	// Page counter for the outage list. 0 means no adapter exists yet, so the next success builds
	// one and sets this to 1. Later successes also push rows into the adapter and call
	// notifyDataSetChanged. onRefresh sets it back to 0.
	private int tag = 0;
	private ListView electricitySenseItem;
	private ProgressDialog progressDialog;// 等待对话框

	private static final int MSG_SUCCESS = 0;// 获取目标成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标失败的标识

	private List<Map<String, Object>> list;
	private Map<String, Object> map;
	private String[] titleKonwledge, subTitle, IDKonwledge;

	private Thread mThread;

	// Takes "1", "2" or "3" from the radio group listener and is passed unchanged to the query
	// HTTP helper.
	private String loginway = "1";// 查询电费登陆方式，默认为网站帐号登陆
	// Ensures initListView runs only once, whether the outage page is first reached by a tab click
	// or by a swipe.
	private Boolean outageFlag = true;// 停电告知点击标识

	private SharedPreferences sp = null;// 查询电费

	// title, info and ID grow in parallel, one entry per outage item, in mHandler.
	private List<String> title;
	private List<String> info;
	private List<String> ID;

	private ElectricityKnowledgeItemClickListener electricityKnowledgeItemClickListener;
	private QueryElectricityClickListener queryElectricityClickListener;// 查询电费接口用于中间传值

	// Each listener is cast from the activity only while still null. An activity that does not
	// implement both interfaces throws ClassCastException here.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (electricityKnowledgeItemClickListener == null) {
			electricityKnowledgeItemClickListener = (ElectricityKnowledgeItemClickListener) activity;
		}
		if (queryElectricityClickListener == null) {
			queryElectricityClickListener = (QueryElectricityClickListener) activity;
		}
	}

	/**
	 * 绑定控件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.electricity_fragment_layout, null);
		queryElectricity = (TextView) view
				.findViewById(R.id.electricity_fragment_layout_query_use_electricity);
		electricityOutageNotice = (TextView) view
				.findViewById(R.id.electricity_fragment_layout_outage_notice);
		electricityKnowledge = (TextView) view
				.findViewById(R.id.electricity_fragment_layout_electricity_knowledge);
		electricityViewpager = (ViewPager) view
				.findViewById(R.id.electricity_fragment_layout_viewpager);

		// 查询电费
		query = inflater.inflate(R.layout.activity_electricity_query, null);
		imageVerificationCodeElectricity = (ImageView) query
				.findViewById(R.id.image_verification_code_electricity);
		loginElectricityNumber = (EditText) query
				.findViewById(R.id.login_electricity_number_edit);
		passwordElectricity = (EditText) query
				.findViewById(R.id.password_electricity_edit);
		electricityQueryMonth = (EditText) query
				.findViewById(R.id.electricity_query_month_edit);
		verificationCodeElectricity = (EditText) query
				.findViewById(R.id.verification_code_electricity);
		radioGroupElectricity = (RadioGroup) query
				.findViewById(R.id.radio_group_electricity_leixing);
		queryElectricityButton = (Button) query
				.findViewById(R.id.query_electricity);

		// 停电通知
		outageNotice = inflater.inflate(
				R.layout.activity_electricity_outage_notice, null);
		listOutageNotice = (XListView) outageNotice
				.findViewById(R.id.electricity_outage_notice_item);

		// 用电常识
		knowledge = inflater.inflate(
				R.layout.activity_power_of_common_sense, null);
		electricitySenseItem = (ListView) knowledge
				.findViewById(R.id.power_of_common_sense_item);

		// init must run before adapterKnowledge because it fills the arrays that adapter reads.
		// The views above must already be inflated for viewpagerAdapter and click to use them.
		init();// 初始化数据
		viewpagerAdapter();// viewPager加载适配器
		initForQueryElectricity();// 初始化查询电费设置
		getImage();// 获得查询用电验证码
		adapterKnowledge();// 用电常识加载适配器
		click();// 点击事件

		return view;
	}

	/**
	 * 点击事件
	 */
	private void click() {
		queryElectricity.setOnClickListener(this);
		electricityOutageNotice.setOnClickListener(this);
		electricityKnowledge.setOnClickListener(this);

		electricitySenseItem
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// 点击用电知识跳转
					@SuppressWarnings("static-access")
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes IDKonwledge, which is filled in the same row order
						// as the titles shown. This relies on the DAO returning the same order for
						// each of the three queries in init.
						electricityKnowledgeItemClickListener
								.electricityKnowledgeItemClickListener(IDKonwledge[position]);// 将用电知识信息的ID传递到中间
					}
				});

		// 键盘中Enter隐藏键盘
		loginElectricityNumber.setOnKeyListener(onKey);
		passwordElectricity.setOnKeyListener(onKey);
		electricityQueryMonth.setOnKeyListener(onKey);
		verificationCodeElectricity.setOnKeyListener(onKey);

		// 查询用电radioBotton点击监听
		radioGroupElectricity
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked button is looked up through the activity's view hierarchy
						// and matched by its label. Any label other than the first two maps to
						// "3".
						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) getActivity()
								.findViewById(radioButtonId);
						if (rb.getText().equals("网站帐号")) {
							loginway = "1";
						} else if (rb.getText().equals("手机号码")) {
							loginway = "2";
						} else {
							loginway = "3";
						}
					}
				});

		// 查询用电验证码点击监听
		imageVerificationCodeElectricity
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// A new image makes the typed code stale, so the field is emptied before
						// reloading.
						verificationCodeElectricity.setText(null);
						getImage();
					}
				});

		// 点击查询电费
		queryElectricityButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkAccount()) {
					// The number and password are stored only after checkAccount passes.
					// initForQueryElectricity reads them back the next time the view is created.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("loginElectricityNumber",
							loginElectricityNumber.getText().toString());
					editor.putString("passwordElectricity", passwordElectricity
							.getText().toString());
					editor.commit();
					queryElectricityConsumption();
					// The code is cleared once the request has been handed to the helper, so each
					// query needs a freshly typed code.
					verificationCodeElectricity.setText(null);
				}
			}
		});

	}

	/**
	 * viewPager加载适配器
	 */
	private void viewpagerAdapter() {
		// The page order here (0 query, 1 outage, 2 knowledge) is the index that onClick and
		// onPageSelected use.
		viewList.add(query);
		viewList.add(outageNotice);
		viewList.add(knowledge);
		electricityViewpager.setAdapter(new MyPagerAdapter(viewList));
		electricityViewpager.setOnPageChangeListener(new MyPageListener());
	}

	@Override
	public void onClick(View v) {
		// 0xFF53BDBD marks the selected tab's text and 0xFF767676 the other two. The same styling
		// is repeated in MyPageListener for swipes.
		switch (v.getId()) {
		case R.id.electricity_fragment_layout_query_use_electricity:
			electricityViewpager.setCurrentItem(0);
			queryElectricity
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			electricityOutageNotice
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			electricityKnowledge
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);

			queryElectricity.setTextColor(0xFF53BDBD);
			electricityOutageNotice.setTextColor(0xFF767676);
			electricityKnowledge.setTextColor(0xFF767676);
			break;
		case R.id.electricity_fragment_layout_outage_notice:

			// The first visit to the outage tab triggers the initial load.
			if (outageFlag) {
				outageFlag = false;
				initListView();
			}
			electricityViewpager.setCurrentItem(1);
			queryElectricity
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			electricityOutageNotice
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			electricityKnowledge
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);

			queryElectricity.setTextColor(0xFF767676);
			electricityOutageNotice.setTextColor(0xFF53BDBD);
			electricityKnowledge.setTextColor(0xFF767676);
			break;
		case R.id.electricity_fragment_layout_electricity_knowledge:
			electricityViewpager.setCurrentItem(2);
			queryElectricity
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			electricityOutageNotice
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			electricityKnowledge
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);

			queryElectricity.setTextColor(0xFF767676);
			electricityOutageNotice.setTextColor(0xFF767676);
			electricityKnowledge.setTextColor(0xFF53BDBD);
			break;
		}
	}

	// Mirrors the tab styling in onClick when the user swipes between pages. Only onPageSelected
	// does any work.
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				queryElectricity
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				electricityOutageNotice
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				electricityKnowledge
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);

				queryElectricity.setTextColor(0xFF53BDBD);
				electricityOutageNotice.setTextColor(0xFF767676);
				electricityKnowledge.setTextColor(0xFF767676);
			} else if (arg0 == 1) {
				// The same one-time guard as in onClick, so reaching the outage page by swipe also
				// starts its first load.
				if (outageFlag) {
					outageFlag = false;
					initListView();
				}

				queryElectricity
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				electricityOutageNotice
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				electricityKnowledge
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);

				queryElectricity.setTextColor(0xFF767676);
				electricityOutageNotice.setTextColor(0xFF53BDBD);
				electricityKnowledge.setTextColor(0xFF767676);
			} else if (arg0 == 2) {
				queryElectricity
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				electricityOutageNotice
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				electricityKnowledge
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);

				queryElectricity.setTextColor(0xFF767676);
				electricityOutageNotice.setTextColor(0xFF767676);
				electricityKnowledge.setTextColor(0xFF53BDBD);
			}
		}
	}

	/**
	 * 将查询用电登陆信息初始化，存在文件名为queryElectricity的SharedPreferences中
	 */
	private void initForQueryElectricity() {
		sp = getActivity().getSharedPreferences("queryElectricity",
				Activity.MODE_PRIVATE);
		// Fields are filled only when a number has been saved. The password is read from the same
		// file and may still be null.
		if (sp.getString("loginElectricityNumber", null) != null) {
			loginElectricityNumber.setText(sp.getString("loginElectricityNumber",
					null));
			passwordElectricity.setText(sp.getString("passwordElectricity",
					null));
		}
	}

	/**
	 * 初始化停电告知列表
	 */
	private void initListView() {
		// mListHandler is created here, so onRefresh and onLoadMore can only run after this
		// method. The listener is registered only after the first fetch starts.
		listOutageNotice.setPullLoadEnable(true); // 设置上拉加载可用

		geturlInfo(); // 加载数据

		listOutageNotice.setXListViewListener(this); // 设置XListView监听
		mListHandler = new Handler();
	};

	// 初始化数据
	private void init() {
		// These lists must exist before mHandler appends to them, and title and info become the
		// outage adapter's data.
		title = new ArrayList<String>();
		info = new ArrayList<String>();
		ID = new ArrayList<String>();

		// Each call queries the DAO again and extracts one column. Arrays therefore line up by row
		// index.
		titleKonwledge = getElectricitySenseInfo("Title");
		subTitle = getElectricitySenseInfo("Subtitle");
		IDKonwledge = getElectricitySenseInfo("ID");
	}

	/**
	 * 停电告知适配器
	 */
	private void adapter() {
		adapter = new OutageNoticeItemAdapter(title, info, getActivity());
		listOutageNotice.setAdapter(adapter);
	}

	/**
	 * 用电常识适配器 adapter
	 */
	private void adapterKnowledge() {
		PowerOfSenseItemAdapter adapter = new PowerOfSenseItemAdapter(
				titleKonwledge, subTitle, getActivity());
		electricitySenseItem.setAdapter(adapter);
	}

	/**
	 * 取得StaticDataDao类中的数据
	 */
	private String[] getElectricitySenseInfo(String key) {
		// The array length equals the row count. A row missing the key gives a null entry.
		list = getList();
		String[] values = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			values[i] = (String) map.get(key);
		}
		return values;
	}

	/**
	 * 取得StaticDataDao类中的数据列表
	 */
	public List<Map<String, Object>> getList() {
		List<Map<String, Object>> list = new StaticDataDao(getActivity())
				.listElectricityInfoMaps(null);
		return list;
	}

	private Handler mListHandler;

	// Ends both the pull-to-refresh and the load-more indicators, then stamps the refresh label.
	private void onLoad() {
		listOutageNotice.stopRefresh();
		listOutageNotice.stopLoadMore();
		listOutageNotice.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// A zero delay queues the work on the main thread after the current event has finished.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 刷新从第一页重新加载
				Id = "0";
				title.clear();
				info.clear();
				tag = 0;
				geturlInfo();
				// Called right after the fetch starts, so the refresh indicator stops before the
				// new data arrives.
				onLoad();
			}
		}, 0);
	}

	/**
	 * 获取停电告知服务器连接
	 */
	private void geturlInfo() {

		// The dialog is dismissed inside runnable on both the success path and the failure path.
		progressDialog = ProgressDialog.show(getActivity(), "", "", true);
		// Each call starts a new Thread, but all of them share the same Runnable, and with it one
		// HttpClient and one HttpPost.
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * 停电告知主线程里面的handler对象
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has detached are dropped, because
			// getActivity returns null.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				String result1 = null;
				// A missing "Result" key leaves result1 null, so the reply is ignored without a
				// toast. Only a null result shows the failure toast.
				if (result != null) {
					try {
						result1 = result.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("Success".equals(result1)) {
						try {
							jsonArray = result.getJSONArray("PowerNotice");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								title.add(temp.getString("Duration"));
								info.add(temp.getString("Area"));
								ID.add(temp.getString("ID"));
								Id = temp.getString("ID");
								// After the first page, each row is also added to the list
								// returned by the adapter's getOutageNoticeItem. This is what
								// notifyDataSetChanged below displays.
								if (tag != 0 && jsonArray.length() > 0) {
									OutageNoticeItem picture = new OutageNoticeItem(
											temp.getString("Duration"),
											temp.getString("Area"));
									adapter.getOutageNoticeItem().add(picture);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),
									"数据解析错误", Toast.LENGTH_LONG).show();
						}
						// The first success builds the adapter from title and info. Later
						// successes refresh it and stop the loading indicators.
						if (tag == 0) {
							adapter();
							tag += 1;
						} else {
							adapter.notifyDataSetChanged();
							onLoad();
						}
					}
				} else {
					Toast.makeText(getActivity().getApplication(),
							"获取失败，请稍后查询", Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "查询失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	// This tag is the Runnable's own success flag and shadows the fragment's page counter. It is
	// reset at the start of each run.
	Runnable runnable = new Runnable() {

		private HttpClient httpClient = new DefaultHttpClient();
		private HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		private HttpResponse httpResponse = null;
		private Boolean tag = true;

		@Override
		public void run() {
			tag = true;
			String reuslt1;
			try {
				// 添加参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				// Id and the Count of 5 are sent as a UTF-8 form body. Id makes the server return
				// items after the last one received.
				nameValuePairs.add(new BasicNameValuePair("Id", Id));
				nameValuePairs.add(new BasicNameValuePair("Count", count));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// The connection timeout of 10000 ms is set again on every run.
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
				reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// A network error, or a body that is not valid JSON, falls into the catch below
				// and posts MSG_FAILURE instead.
				result = new JSONObject(reuslt1);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = false;
			}
			// result is also attached as the message object, but mHandler reads the field.
			if (tag) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, result).sendToTarget();
			}
		}
	};

	@Override
	public void onLoadMore() {
		// onLoad runs first, then the fetch uses the current Id cursor so the next page follows
		// the last item received.
		mListHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoad();
				geturlInfo();
			}
		}, 0);
	}

	/**
	 * 获得查询电费中的验证码
	 */
	public void getImage() {
		// The helper receives the target ImageView and the activity, and does the loading itself.
		ElectricQueryGetImageCodeHttp electricQueryGetImageCodeHttp = new ElectricQueryGetImageCodeHttp(
				imageVerificationCodeElectricity, getActivity());
		electricQueryGetImageCodeHttp.getImageCode();
	}

	/**
	 * 按下Enter键时隐藏软键盘
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// 66 is KeyEvent.KEYCODE_ENTER. Returning true consumes Enter on these fields after
			// the keyboard is hidden. Every other key is passed through.
			if (keyCode == 66) {
				InputMethodManager manager = (InputMethodManager) view
						.getContext().getSystemService(
								getActivity().INPUT_METHOD_SERVICE);
				if (manager.isActive()) {
					manager.hideSoftInputFromWindow(
							view.getApplicationWindowToken(), 0);
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * 查询电费
	 */
	public void queryElectricityConsumption() {
		// Raw, untrimmed field texts are passed along with loginway. queryElectricityClickListener
		// is handed to the helper as well.
		ElectricityQueryElectricityConsumptionHttp electricityQueryElectricityConsumptionHttp = new ElectricityQueryElectricityConsumptionHttp(
				queryElectricityClickListener, loginway,
				loginElectricityNumber.getText().toString(),
				passwordElectricity.getText().toString(),
				verificationCodeElectricity.getText().toString(),
				electricityQueryMonth.getText().toString(), getActivity());
		electricityQueryElectricityConsumptionHttp.queryElectricityConsumption();
	}

	/**
	 * 查询电费时间单位转化
	 */
	@SuppressLint("SimpleDateFormat")
	public String getseconds(String dateTime) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyyMM").parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long time = c.getTimeInMillis() / 1000;
		String seconds = Long.toString(time);
		return seconds;
	}

	/**
	 * 查询电费检查用户信息
	 */
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		// Fields are checked in on-screen order. The first empty or whitespace-only field gets an
		// error and focus, and the method returns false. True is returned only when all four have
		// text.
		if (loginElectricityNumber.getText().toString().trim().isEmpty()) {
			loginElectricityNumber.setError("内容不能为空");
			loginElectricityNumber.requestFocus();
			return false;
		} else if (passwordElectricity.getText().toString().trim().isEmpty()) {
			passwordElectricity.setError("内容不能为空");
			passwordElectricity.requestFocus();
			return false;
		} else if (electricityQueryMonth.getText().toString().trim().isEmpty()) {
			electricityQueryMonth.setError("内容不能为空");
			electricityQueryMonth.requestFocus();
			return false;
		} else if (verificationCodeElectricity.getText().toString().trim()
				.isEmpty()) {
			verificationCodeElectricity.setError("内容不能为空");
			verificationCodeElectricity.requestFocus();
			return false;
		} else {
			return true;
		}
	}

	// 用于中间点击用电常识条目传值
	public interface ElectricityKnowledgeItemClickListener {
		public void electricityKnowledgeItemClickListener(String value);
	};

	// 用于中间传递查询电费结果
	public interface QueryElectricityClickListener {
		public void queryElectricityClickListener(String value);
	};
}
