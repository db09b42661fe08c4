/*
 * Shows a three-page ViewPager of medical lists (public hospitals, civilian battalion hospitals
 * and health knowledge) with a header row of tabs kept in step with the pager. Each list is filled
 * page by page: a getXxx method opens a progress dialog and starts a thread that POSTs form
 * parameters. The thread parses the reply into the shared jsonObject field and signals that list's
 * own Handler, which appends the entries to parallel string lists and builds or refreshes the
 * adapter on the main thread. The public hospital list loads when the view is created, while the
 * other two load the first time their tab is shown. The host activity must implement
 * MedicalFragmentClickListener, which receives the identify string of a tapped row.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医疗信息Fragment
 */
@SuppressLint("InflateParams")
public class MedicalFragment extends Fragment implements OnClickListener, NoHeaderListView.INListViewListener {

	/**
	 * Both codes are sent as msg.what to each of the three handlers; a fetch thread sends exactly
	 * one of them per run.
	 */
	private static final int MSG_SUCCESS = 0;// 获取目标成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标失败的标识

	private ViewPager medicalViewpager;// 显示项目的动态布局对象
	/**
	 * The list order fixes the page index: 0 public hospitals, 1 civilian battalion hospitals, 2
	 * health knowledge, matching the values of tab.
	 */
	private List<View> viewList = new ArrayList<View>();// 将显示项目的布局文件加入到list列表供ViewPager使用
	private TextView publicHospitalsButton, civilianBattalionHospitalButton, healthKnowledgeButton;// 医疗信息导航栏标题按钮
	private View publicHospitals, civilianBattalionHospital, healthKnowledge;// 显示项目的布局文件对象
	private NoHeaderListView publicHospitalListView, CivilianBattalionHospitalListView, healthKnowledgeInfo;
	private EditText selectCivilianBattalionHospitalEdit, selectpublicHospitalEdit;
	private LinearLayout selectPublicHospitalButton, selectCivilianBattalionHospitalButton;
	/**
	 * Relative path appended to ksApplication.getUrl(); both hospital fetches post here and are
	 * told apart only by the hospital_type form value, 1 or 2.
	 */
	private String hospitalUrl = "/Medical/Medical.aspx?interface=get_hospital_list";
	/**
	 * Shared by all three fetch threads and their handlers: each thread assigns its parsed reply
	 * here, and the handlers read this field rather than msg.obj.
	 */
	private JSONObject jsonObject;
	private KSApplication ksApplication = new KSApplication();
	/**
	 * Each group is a set of parallel lists in which index i of every list describes the same row,
	 * so a row's position in the list view indexes straight into the matching ID list.
	 */
	private List<String> titlesPublicHospital, phoneNumberPublicHospital, addressPublicHospital, IDPublicHospital,
			imagesPublicHospital, titlesCivilianBattalionHospital, phoneNumberCivilianBattalionHospital,
			addressCivilianBattalionHospital, IDCivilianBattalionHospital, imagesCivilianBattalionHospital,
			titleHealthKnowledge, subtitleHealthKnowledge, dateHealthKnowledge, imageHealthKnowledge, knowledgeId;
	/**
	 * The count is sent as require_count. The last id starts at "0" and is replaced by each
	 * received item's orderIdentify, so the next request continues after the last shown row; the
	 * query name stays null until a search is made.
	 */
	private String queryNamePublicHospital, countPublicHospital = "10", lastIdPublicHospital = "0";
	/**
	 * True until the first successful batch: at that point the handler builds a new adapter over
	 * the parallel lists and clears the flag, and later batches are also pushed into the adapter's
	 * own item list.
	 */
	private Boolean flagPublicHospital = true;
	private ProgressDialog progressDialog;// 医疗信息加载进度对话框对象
	private Thread mThread;// 异步获取数据用的线程
	HospitalItemAdapter adapterPublicHospital;
	private String queryNameCivilianBattalionHospital, countCivilianBattalionHospital = "10",
			lastIdCivilianBattalionHospital = "0";
	private Boolean flagCivilianBattalionHospital = true;
	HospitalItemAdapter adapterCivilianBattalionHospital;
	private HealthKnowledgeAdapter adapterHealthKnowledge;
	private String healthKnowledgeUrl = "/Medical/Medical.aspx?interface=get_medical_knowledge_list";
	private String countHealthKnowledge = "10", lastIdHealthKnowledge = "0";
	private Boolean flagHealthKnowledge = true;
	/**
	 * Index of the visible page (0 to 2), set by header clicks and by swipes; onLoadMore and
	 * onLoad use it to pick which list to page.
	 */
	private int tab = 0;// 标签号
	/**
	 * One-shot flags that delay the first fetch of pages 1 and 2 until the page is first shown,
	 * whether by header click or by swipe.
	 */
	private Boolean civilianBattalinHospitalFlag = true, healthKnowledgeFlag = true;

	private MedicalFragmentClickListener medicalFragmentClickListener;
	/**
	 * Created in initListView, which onCreateView runs, so onLoadMore has a handler to post to
	 * only after the view has been created.
	 */
	private Handler mListHandler;// 在上拉加载时异步获取数据的handler

	/**
	 * Implemented by the host activity; both methods get the server's identify string for the
	 * tapped row.
	 */
	public interface MedicalFragmentClickListener {
		public void hospialItemsClickListener(String hospitalId);

		public void healthKnowledgeItemsClickListener(String knowledgeId);
	}

	/**
	 * Casting the activity throws ClassCastException if it does not implement
	 * MedicalFragmentClickListener; the listener is only assigned while still null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (medicalFragmentClickListener == null) {
			medicalFragmentClickListener = (MedicalFragmentClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Page layouts are inflated without a parent, and the ViewPager adapter hosts them.
		View view = inflater.inflate(R.layout.medical_fragment_layout, null);
		publicHospitalsButton = (TextView) view.findViewById(R.id.medical_fragment_layout_public_hospitals);
		civilianBattalionHospitalButton = (TextView) view
				.findViewById(R.id.medical_fragment_layout_civilian_battalion_hospital);
		healthKnowledgeButton = (TextView) view.findViewById(R.id.medical_fragment_layout_health_knowledge_propaganda);
		medicalViewpager = (ViewPager) view.findViewById(R.id.medical_fragment_layout_viewpager);

		publicHospitals = inflater.inflate(R.layout.medical_fragment_layout_public_hospitals_layout, null);
		publicHospitalListView = (NoHeaderListView) publicHospitals.findViewById(R.id.public_hosptial_item);
		selectpublicHospitalEdit = (EditText) publicHospitals.findViewById(R.id.public_hospital_items_selcet_edit);
		selectPublicHospitalButton = (LinearLayout) publicHospitals
				.findViewById(R.id.select_public_hospital_items_selcet);

		civilianBattalionHospital = inflater
				.inflate(R.layout.medical_fragment_layout_civilian_battalion_hospital_layout, null);
		CivilianBattalionHospitalListView = (NoHeaderListView) civilianBattalionHospital
				.findViewById(R.id.civilian_battalion_hosptial_item);
		selectCivilianBattalionHospitalEdit = (EditText) civilianBattalionHospital
				.findViewById(R.id.civilian_battalion_hospital_items_selcet_edit);
		selectCivilianBattalionHospitalButton = (LinearLayout) civilianBattalionHospital
				.findViewById(R.id.select_civilian_battalion_hospital_items_selcet);

		healthKnowledge = inflater.inflate(R.layout.medical_fragment_layout_health_knowledge_propaganda_layout, null);
		healthKnowledgeInfo = (NoHeaderListView) healthKnowledge.findViewById(R.id.health_knowledge_items);

		// Order matters: the pages must be in the pager, and the lists created by initList must
		// exist before the adapter wraps them. The first fetch starts in initListView, but its
		// handler runs later on the main thread, after adapterPublicHospital has bound an empty
		// adapter.
		viewpagerAdapter();// viewpager初始化
		initList();
		initListView();
		adapterPublicHospital();
		click();

		return view;
	}

	private void viewpagerAdapter() {
		// 将显示项目的布局文件填入list列表并将这个列表传入顺带自定义好的适配器传入viewpager中
		viewList.add(publicHospitals);
		viewList.add(civilianBattalionHospital);
		viewList.add(healthKnowledge);
		medicalViewpager.setAdapter(new MyPagerAdapter(viewList));
		// onPageSelected repeats the header highlighting and lazy loading of onClick, so swiping
		// and tapping leave the same state.
		medicalViewpager.setOnPageChangeListener(new MyPageListener());
	}

	@Override
	public void onClick(View v) {
		// 动态改变各个标签头的切换事件
		switch (v.getId()) {
		case R.id.medical_fragment_layout_public_hospitals:
			tab = 0;
			medicalViewpager.setCurrentItem(0);
			publicHospitalsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			civilianBattalionHospitalButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			healthKnowledgeButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			publicHospitalsButton.setTextColor(0xFF53BDBD);
			civilianBattalionHospitalButton.setTextColor(0xFF767676);
			healthKnowledgeButton.setTextColor(0xFF767676);
			break;
		case R.id.medical_fragment_layout_civilian_battalion_hospital:
			tab = 1;
			medicalViewpager.setCurrentItem(1);

			// setCurrentItem(1) may already have called onPageSelected, which shares this flag, so
			// the first fetch runs once whichever path reaches it first.
			if (civilianBattalinHospitalFlag) {
				civilianBattalinHospitalFlag = false;
				initCivilianBattalionHospitalListView();
			}

			publicHospitalsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			civilianBattalionHospitalButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			healthKnowledgeButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			publicHospitalsButton.setTextColor(0xFF767676);
			civilianBattalionHospitalButton.setTextColor(0xFF53BDBD);
			healthKnowledgeButton.setTextColor(0xFF767676);
			break;
		case R.id.medical_fragment_layout_health_knowledge_propaganda:
			tab = 2;
			// Unlike the case for page 1, here the lazy fetch starts before the pager is moved;
			// the shared flag still keeps it to one first fetch.
			if (healthKnowledgeFlag) {
				healthKnowledgeFlag = false;
				initListViewHealthKnowledge();
			}

			medicalViewpager.setCurrentItem(2);
			publicHospitalsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			civilianBattalionHospitalButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			healthKnowledgeButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			publicHospitalsButton.setTextColor(0xFF767676);
			civilianBattalionHospitalButton.setTextColor(0xFF767676);
			healthKnowledgeButton.setTextColor(0xFF53BDBD);
			break;
		default:
			break;
		}
	}

	// viewpage的页选框的监听事件
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Runs on swipes and after setCurrentItem; positions other than 0 to 2 change nothing.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int postion) {
			if (postion == 0) {
				tab = 0;
				publicHospitalsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				civilianBattalionHospitalButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				healthKnowledgeButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				publicHospitalsButton.setTextColor(0xFF53BDBD);
				civilianBattalionHospitalButton.setTextColor(0xFF767676);
				healthKnowledgeButton.setTextColor(0xFF767676);
			} else if (postion == 1) {
				tab = 1;

				if (civilianBattalinHospitalFlag) {
					civilianBattalinHospitalFlag = false;
					initCivilianBattalionHospitalListView();
				}

				publicHospitalsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				civilianBattalionHospitalButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				healthKnowledgeButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				publicHospitalsButton.setTextColor(0xFF767676);
				civilianBattalionHospitalButton.setTextColor(0xFF53BDBD);
				healthKnowledgeButton.setTextColor(0xFF767676);
			} else if (postion == 2) {
				tab = 2;
				if (healthKnowledgeFlag) {
					healthKnowledgeFlag = false;
					initListViewHealthKnowledge();
				}
				publicHospitalsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				civilianBattalionHospitalButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				healthKnowledgeButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				publicHospitalsButton.setTextColor(0xFF767676);
				civilianBattalionHospitalButton.setTextColor(0xFF767676);
				healthKnowledgeButton.setTextColor(0xFF53BDBD);
			}
		}
	}

	/**
	 * 设置导航标题栏列表项的集合
	 */
	private void initList() {
		// Creates the empty parallel lists. The adapters receive these same references, so they
		// must exist before any adapter is built and must never be replaced by new list objects.
		titlesPublicHospital = new ArrayList<String>();
		phoneNumberPublicHospital = new ArrayList<String>();
		addressPublicHospital = new ArrayList<String>();
		IDPublicHospital = new ArrayList<String>();
		imagesPublicHospital = new ArrayList<String>();

		titlesCivilianBattalionHospital = new ArrayList<String>();
		phoneNumberCivilianBattalionHospital = new ArrayList<String>();
		addressCivilianBattalionHospital = new ArrayList<String>();
		IDCivilianBattalionHospital = new ArrayList<String>();
		imagesCivilianBattalionHospital = new ArrayList<String>();

		titleHealthKnowledge = new ArrayList<String>();
		subtitleHealthKnowledge = new ArrayList<String>();
		dateHealthKnowledge = new ArrayList<String>();
		imageHealthKnowledge = new ArrayList<String>();
		knowledgeId = new ArrayList<String>();
	}

	/**
	 * 监听事件
	 */
	private void click() {
		publicHospitalsButton.setOnClickListener(this);
		civilianBattalionHospitalButton.setOnClickListener(this);
		healthKnowledgeButton.setOnClickListener(this);

		publicHospitalListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes IDPublicHospital, which the handler fills in the same order
				// as the titles shown in the list.
				medicalFragmentClickListener.hospialItemsClickListener(IDPublicHospital.get(position));
			}
		});

		selectPublicHospitalButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank query is rejected by checkAccount. Otherwise the cursor resets to "0"
				// and the parallel lists and the adapter's own item list are all cleared, so the
				// fetched results replace the list instead of being appended to it.
				if (checkAccount()) {
					queryNamePublicHospital = selectpublicHospitalEdit.getText().toString();
					lastIdPublicHospital = "0";

					titlesPublicHospital.clear();
					phoneNumberPublicHospital.clear();
					addressPublicHospital.clear();
					IDPublicHospital.clear();
					imagesPublicHospital.clear();
					// adapterPublicHospital is never null here, because onCreateView builds it
					// before click() installs this listener.
					adapterPublicHospital.getHospitalItem().clear();

					getHospitalItems();
				}
			}
		});

		CivilianBattalionHospitalListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				medicalFragmentClickListener.hospialItemsClickListener(IDCivilianBattalionHospital.get(position));
			}
		});

		selectCivilianBattalionHospitalButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkAccountCivilianBattalionHospital()) {
					queryNameCivilianBattalionHospital = selectCivilianBattalionHospitalEdit.getText().toString();
					lastIdCivilianBattalionHospital = "0";

					titlesCivilianBattalionHospital.clear();
					phoneNumberCivilianBattalionHospital.clear();
					addressCivilianBattalionHospital.clear();
					IDCivilianBattalionHospital.clear();
					imagesCivilianBattalionHospital.clear();
					// This adapter exists only after the first successful civilian battalion
					// fetch, so a search can come before it is built.
					if (adapterCivilianBattalionHospital != null) {
						adapterCivilianBattalionHospital.getHospitalItem().clear();
					}

					getCivilianBattalionHospitalItems();
				}
			}
		});

		healthKnowledgeInfo.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				medicalFragmentClickListener.healthKnowledgeItemsClickListener(knowledgeId.get(position));
			}
		});
	}

	/**
	 * 设置公立医院的适配器并添加到医院列表公立医院列表中
	 */
	private void adapterPublicHospital() {
		// Runs in onCreateView and again in the handler after the first successful batch; each
		// call installs a new adapter over the same lists.
		adapterPublicHospital = new HospitalItemAdapter(titlesPublicHospital, imagesPublicHospital,
				addressPublicHospital, phoneNumberPublicHospital, getActivity());
		publicHospitalListView.setAdapter(adapterPublicHospital);
	}

	/**
	 * 线程获取医院信息
	 */
	Runnable runnable = new Runnable() {
		// These fields are created once along with the runnable and reused on every run; the URL
		// is fixed at that time from ksApplication.getUrl().
		HttpClient httpClient = new DefaultHttpClient();// 创建httpClient对象
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + hospitalUrl);// 用post传递数据
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// Reset on each run; 1 marks a failed run so that no success message follows the
			// failure message.
			tag = 0;
			try {
				// Sends page size, hospital type 1, the search text and the paging cursor as a
				// UTF-8 form body.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("require_count", countPublicHospital));
				nameValuePairs.add(new BasicNameValuePair("hospital_type", "1"));
				nameValuePairs.add(new BasicNameValuePair("query_name", queryNamePublicHospital));
				nameValuePairs.add(new BasicNameValuePair("last_order_identify", lastIdPublicHospital));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));// 设置参数的编码
				// Sets a 10000 ms (10 s) limit for opening the connection.
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());// 获取返回的数据
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();// 关闭进度对话框
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();// 弹出提示信息
				tag = 1;
			}
			// Reached on both paths, so after a failure dismiss is called a second time on the
			// same dialog.
			progressDialog.dismiss();// 关闭进度对话框
			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};

	/**
	 * 获取医院信息线程的接收handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops the message once onDestroy has nulled the public lists or the fragment has no
			// activity, so a late reply does not touch a torn-down view.
			if (titlesPublicHospital == null || getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// When result is false, or the key is missing (caught below), nothing is added
					// and the adapter is not refreshed.
					if (jsonObject.getBoolean("result")) {
						try {
							JSONArray jsonArray = jsonObject.getJSONArray("hospitalInfoList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								titlesPublicHospital.add(temp.getString("name"));
								phoneNumberPublicHospital.add(temp.getString("phone"));
								addressPublicHospital.add(temp.getString("address"));
								IDPublicHospital.add(temp.getString("identify"));
								imagesPublicHospital.add(temp.getString("logoImageUrl"));
								// The cursor moves with every item and so ends at the last item's
								// value; for example, after a batch of 10 the tenth item's
								// orderIdentify is sent as last_order_identify on the next
								// pull-up.
								lastIdPublicHospital = temp.getString("orderIdentify");

								// On the first batch the adapter is built afterwards from the
								// parallel lists, so only later batches push HospitalItem objects
								// into the adapter's own list.
								if (flagPublicHospital == false && jsonArray.length() > 0) {
									HospitalItem picture = new HospitalItem(temp.getString("name"),
											temp.getString("logoImageUrl"), temp.getString("address"),
											temp.getString("phone"));
									adapterPublicHospital.getHospitalItem().add(picture);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(), "数据解析错误", Toast.LENGTH_LONG).show();
						}
						if (flagPublicHospital) {
							adapterPublicHospital();
							flagPublicHospital = false;
						} else {
							adapterPublicHospital.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 初始化医院列表
	 */
	private void initListView() {
		// Turns on pull-up loading, starts the first fetch for page 0 and routes the list's
		// load-more events to this fragment.
		publicHospitalListView.setPullLoadEnable(true);// 设置可上拉加载
		getHospitalItems();// 获取列表项目
		publicHospitalListView.setNListViewListener(this);// 设置回弹View的监听
		mListHandler = new Handler();
	}

	/**
	 * 显示正在获取数据v对话框并开启线程
	 */
	private void getHospitalItems() {
		// Each call replaces progressDialog and mThread; the thread dismisses whichever dialog the
		// field holds when it finishes.
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * 上拉加载完成调用onload函数
	 */
	private void onLoad() {
		// Stops the load-more state only on the list of the current tab.
		if (tab == 0) {
			publicHospitalListView.stopLoadMore();
		} else if (tab == 1) {
			CivilianBattalionHospitalListView.stopLoadMore();
		} else if (tab == 2) {
			healthKnowledgeInfo.stopLoadMore();
		}

	}

	/**
	 * 上拉加载启动函数
	 */
	@Override
	public void onLoadMore() {
		// Posted with no delay to the main thread. The runnable starts the current tab's fetch and
		// calls onLoad at once, so the load-more indicator stops when the request starts, not when
		// its data arrives.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (tab == 0) {
					getHospitalItems();
				} else if (tab == 1) {
					getCivilianBattalionHospitalItems();
				} else if (tab == 2) {
					getHealthKnowledgeInfo();
				}
				onLoad();
			}
		}, 0);
	}

	/**
	 * 检查搜索栏是否为空
	 * 
	 * @return true 搜索栏部位空 反之
	 */
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		// Returns true when the public hospital search text is not blank after trimming; otherwise
		// it shows an error on the field, focuses it and returns false.
		boolean cancel = true;

		// 检查搜索栏是否为空
		if (selectpublicHospitalEdit.getText().toString().trim().isEmpty()) {
			selectpublicHospitalEdit.setError("搜索条件不能为空");
			selectpublicHospitalEdit.requestFocus();
			cancel = false;
		}
		return cancel;
	}

	/**
	 * 设置军民共建医院的适配器并添加到军民共建医院列表中
	 */
	private void adapterCivilianBattalionHospital() {
		// Called only from the civilian battalion handler on its first successful batch, so this
		// list has no adapter until then.
		adapterCivilianBattalionHospital = new HospitalItemAdapter(titlesCivilianBattalionHospital,
				imagesCivilianBattalionHospital, addressCivilianBattalionHospital, phoneNumberCivilianBattalionHospital,
				getActivity());
		CivilianBattalionHospitalListView.setAdapter(adapterCivilianBattalionHospital);

	}

	/**
	 * 线程获取军民共建医院信息
	 */
	Runnable runnableCivilianBattalionHospital = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();// 创建httpClient对象
		// Posts to the same endpoint as the public hospital fetch; only hospital_type below
		// differs.
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + hospitalUrl);// 用post传递数据
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("require_count", countCivilianBattalionHospital));
				// Type 2 selects this list, with its own search text and paging cursor.
				nameValuePairs.add(new BasicNameValuePair("hospital_type", "2"));
				nameValuePairs.add(new BasicNameValuePair("query_name", queryNameCivilianBattalionHospital));
				nameValuePairs.add(new BasicNameValuePair("last_order_identify", lastIdCivilianBattalionHospital));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));// 设置参数的编码
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());// 获取返回的数据
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();// 关闭进度对话框
				mHandlerCivilianBattalionHospital.obtainMessage(MSG_FAILURE).sendToTarget();// 弹出提示信息
				tag = 1;
			}
			progressDialog.dismiss();// 关闭进度对话框
			if (tag == 0) {
				mHandlerCivilianBattalionHospital.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};

	/**
	 * 获取军民共建医院线程的接收handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerCivilianBattalionHospital = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Checks only for a missing activity; onDestroy does not null the civilian battalion
			// lists.
			if (getActivity() == null) {
				return;
			}

			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (jsonObject.getBoolean("result")) {
						try {
							JSONArray jsonArray = jsonObject.getJSONArray("hospitalInfoList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								titlesCivilianBattalionHospital.add(temp.getString("name"));
								phoneNumberCivilianBattalionHospital.add(temp.getString("phone"));
								addressCivilianBattalionHospital.add(temp.getString("address"));
								IDCivilianBattalionHospital.add(temp.getString("identify"));
								imagesCivilianBattalionHospital.add(temp.getString("logoImageUrl"));
								// Advances this list's own cursor, independent of the public
								// hospital cursor, in the same way.
								lastIdCivilianBattalionHospital = temp.getString("orderIdentify");

								// After the first batch has built the adapter, each item is also
								// pushed into the adapter's own list before notifyDataSetChanged
								// below.
								if (flagCivilianBattalionHospital == false && jsonArray.length() > 0) {
									HospitalItem picture = new HospitalItem(temp.getString("name"),
											temp.getString("logoImageUrl"), temp.getString("address"),
											temp.getString("phone"));
									adapterCivilianBattalionHospital.getHospitalItem().add(picture);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(), "数据解析错误", Toast.LENGTH_LONG).show();
						}
						if (flagCivilianBattalionHospital) {
							adapterCivilianBattalionHospital();
							flagCivilianBattalionHospital = false;
						} else {
							adapterCivilianBattalionHospital.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 显示正在获取数据v对话框并开启线程
	 */
	private void getCivilianBattalionHospitalItems() {
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnableCivilianBattalionHospital);
		mThread.start();
	}

	/**
	 * 初始化军民共建医院列表
	 */
	private void initCivilianBattalionHospitalListView() {
		// Same setup as initListView for page 1, except mListHandler is not created again.
		CivilianBattalionHospitalListView.setPullLoadEnable(true);// 设置可上拉加载
		getCivilianBattalionHospitalItems();// 获取列表项目
		CivilianBattalionHospitalListView.setNListViewListener(this);// 设置回弹View的监听
	}

	/**
	 * 检查搜索栏是否为空
	 * 
	 * @return true 搜索栏部位空 反之
	 */
	@SuppressLint("NewApi")
	public boolean checkAccountCivilianBattalionHospital() {
		boolean cancel = true;

		// 检查搜索栏是否为空
		if (selectCivilianBattalionHospitalEdit.getText().toString().trim().isEmpty()) {
			selectCivilianBattalionHospitalEdit.setError("搜索条件不能为空");
			selectCivilianBattalionHospitalEdit.requestFocus();
			cancel = false;
		}
		return cancel;
	}

	/**
	 * 设置健康知识的适配器并添加到健康知识列表中
	 */
	private void adapterHealthKnowledge() {
		// Called from the health knowledge handler on the first successful batch only.
		adapterHealthKnowledge = new HealthKnowledgeAdapter(titleHealthKnowledge, imageHealthKnowledge,
				subtitleHealthKnowledge, dateHealthKnowledge, getActivity());
		healthKnowledgeInfo.setAdapter(adapterHealthKnowledge);
	}

	/**
	 * 初始化健康知识列表
	 */
	private void initListViewHealthKnowledge() {
		healthKnowledgeInfo.setPullLoadEnable(true);// 设置可上拉加载
		getHealthKnowledgeInfo();// 获取列表项目
		healthKnowledgeInfo.setNListViewListener(this);// 设置回弹View的监听
	}

	/**
	 * 线程获取健康知识
	 */
	Runnable runnableHealthKnowLedge = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();// 创建httpClient对象
		// Uses the knowledge list endpoint instead of the hospital one.
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + healthKnowledgeUrl);// 用post传递数据
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			try {
				// Sends only the page size and a cursor named last_identify; this request has no
				// type or search parameter.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("require_count", countHealthKnowledge));
				nameValuePairs.add(new BasicNameValuePair("last_identify", lastIdHealthKnowledge));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));// 设置参数的编码
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());// 获取返回的数据
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();// 关闭进度对话框
				mHandlerHealthKnowLedge.obtainMessage(MSG_FAILURE).sendToTarget();// 弹出提示信息
				tag = 1;
			}
			progressDialog.dismiss();// 关闭进度对话框
			if (tag == 0) {
				mHandlerHealthKnowLedge.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};

	/**
	 * 获取健康知识线程的接收handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerHealthKnowLedge = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (jsonObject.getBoolean("result")) {
						try {
							// Reads medicalKnowledgeInfoList rather than hospitalInfoList, with
							// title, subtitle, date, imageUrl and identify per entry.
							JSONArray jsonArray = jsonObject.getJSONArray("medicalKnowledgeInfoList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								titleHealthKnowledge.add(temp.getString("title"));
								subtitleHealthKnowledge.add(temp.getString("subtitle"));
								dateHealthKnowledge.add(temp.getString("date"));
								imageHealthKnowledge.add(temp.getString("imageUrl"));
								knowledgeId.add(temp.getString("identify"));
								// The cursor is the item's identify, the same value stored in
								// knowledgeId for row clicks.
								lastIdHealthKnowledge = temp.getString("identify");

								if (flagHealthKnowledge == false && jsonArray.length() > 0) {
									HealthKnowledgeItem picture = new HealthKnowledgeItem(temp.getString("title"),
											temp.getString("imageUrl"), temp.getString("subtitle"), temp.getString("date"));
									// As in the hospital handlers, only batches after the first
									// push items into the adapter's own list.
									adapterHealthKnowledge.getHealthKnowledgeItem().add(picture);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(), "数据解析错误", Toast.LENGTH_LONG).show();
						}
						if (flagHealthKnowledge) {
							adapterHealthKnowledge();
							flagHealthKnowledge = false;
						} else {
							adapterHealthKnowledge.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 显示正在获取数据v对话框并开启线程
	 */
	private void getHealthKnowledgeInfo() {
		// Shares progressDialog and mThread with the hospital fetches, so starting one fetch while
		// another runs replaces the earlier references.
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnableHealthKnowLedge);
		mThread.start();
	}

	@Override
	public void onDestroy() {
		//内存回收
		if (adapterPublicHospital != null) {
			// Empties the in-memory image cache of the public hospital adapter's ImageLoader.
			ImageLoader mImageLoader = adapterPublicHospital.getImageLoader();
			mImageLoader.clearCacheFromMemoryCache();
		}

		// After these fields are set to null, the public hospital handler ignores any fetch result
		// that arrives later.
		titlesPublicHospital = null;
		phoneNumberPublicHospital = null;
		addressPublicHospital = null;
		IDPublicHospital = null;
		imagesPublicHospital = null;

		// System.gc only asks the runtime to collect and may be ignored.
		System.gc();
		super.onDestroy();
	}
}
