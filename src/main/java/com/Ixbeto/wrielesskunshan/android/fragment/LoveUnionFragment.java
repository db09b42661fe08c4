/*
 * Shows a two-page pager: page 0 is a paged list of activities, page 1 is an introduction that is
 * loaded once. Two tab labels and the pager's page callback keep each other's styling in step.
 * Each page is fetched over HTTP on a fresh worker thread. The worker stores the parsed reply in
 * the shared jsonObject field, and a main-thread Handler reads that field to fill views or lists.
 * Activity rows are kept in parallel lists that the adapter is built from. Further pages are
 * requested with the last received identify as a cursor, and a tapped row's identify is handed to
 * the host Activity through LoveUnionActivityClickListener.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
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
 * 点击文字切换，颜色及其背景色发生改变
 * 滑动屏幕，相应的标题背景色同样发生改变
 *
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class LoveUnionFragment extends Fragment implements View.OnClickListener,
		NoHeaderListView.INListViewListener {

	// 两个界面划定
	private TextView messageButton, activityButton;
	// Page index 0 holds the activity list and index 1 the introduction, following the order of
	// viewList.
	private ViewPager loveUnionViewPager;
	// These are the two inflated page views; "activity" here is a View, not the host Activity.
	private View message, activity;

	// 爱心联盟简介
	private LinearLayout messageBackground;
	// Filled from the "introduction" object of the introduction reply.
	private TextView volunteerServiceName, volunteerServiceMessage,
			volunteerServiceSlogan, volunteerServiceCommonName,
			volunteerServiceQQ, volunteerServiceMicro;
	// Shared by both fetches; each fetch overwrites it, so a worker dismisses whichever dialog was
	// shown last.
	private ProgressDialog progressDialog;
	// Written by whichever worker thread finished last and read by both handlers directly, rather
	// than through msg.obj.
	private JSONObject jsonObject;

	private NoHeaderListView loveUnionActivityItems;

	// 爱心联盟活动资料适配器
	private LoveUnionActivityItemAdapter adapter;

	// 爱心联盟活动资料列表
	private List<String> activityImage;
	// Index i in every one of these lists describes the same activity, so all of them must grow
	// together; activityID maps a list position to its identify for clicks.
	private List<String> activityDate;
	private List<String> activityTitle;
	private List<String> activityType;
	private List<String> activityAddress;
	private List<String> activityExpirationDate;
	private List<String> activityOriginator;
	private List<String> activityAttendedPeople;
	private List<String> activityUnavailable;
	private List<String> activityBalance;
	private List<String> activityID;
	// The order in which views are added here sets the page indices used by onClick and
	// onPageSelected.
	private List<View> viewList = new ArrayList<>();
	private LoveUnionActivityClickListener loveUnionActivityClickListener;
	// Relative path that is appended to ksApplication.getUrl() to form the request address.
	private String url = "/LoveUnion.aspx?interface=get_introduction";
	private KSApplication ksApplication = new KSApplication();
	private String activityUrl = "/LoveUnion.aspx?interface=get_activity_list";
	// Page size, sent as "require_count" with every activity-list request.
	private String count = "10";
	// Read by mHandlerActivity. It is 0 until the first activity reply has created the adapter,
	// then 1, which makes later replies append rows and refresh the list.
	private int tag = 0;
	// Null on the first request. It then holds the identify of the last activity received and is
	// sent as "last_identify" to ask for the next page.
	private String lastId;
	// Despite its name, this flag guards the introduction page: it stays true until that page is
	// first shown.
	private Boolean activityFlag = true;

	/**
	 * 接口
	 *
	 */
	public interface LoveUnionActivityClickListener {
		/**
		 * Receives the "identify" string of the tapped activity row.
		 */
		public void loveUnionActivityClickListener(String ID);
	}

	/**
	 * 加载更多的Handler及数据获取线程
	 */
	private Handler mListHandler;
	// Holds only the most recent worker; nothing joins or stops it.
	private Thread mThread;

	/**
	 * 绑定Activity作为活动点击监听
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attach sets the listener. The cast throws ClassCastException if the host
		// Activity does not implement the interface.
		if (loveUnionActivityClickListener == null) {
			loveUnionActivityClickListener = (LoveUnionActivityClickListener) activity;
		}
	}

	/**
	 * 界面的实现
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the pager and the list are then looked up inside this view
		// and the two page views.
		View view = inflater.inflate(R.layout.love_union_fargment_layout, null);
		// 标题的定义
		messageButton = (TextView) view
				.findViewById(R.id.love_union_fragment_layout_message);
		activityButton = (TextView) view
				.findViewById(R.id.love_union_fragment_layout_activity);
		// viewPager的定义
		loveUnionViewPager = (ViewPager) view
				.findViewById(R.id.love_union_fragment_layout_viewpager);
		message = inflater.inflate(R.layout.love_union_message_layout, null);
		activity = inflater.inflate(R.layout.love_union_activity_layout, null);

		// The activity list lives inside the first pager page, not in the fragment's root view.
		loveUnionActivityItems = (NoHeaderListView) activity
				.findViewById(R.id.love_nuion_volunteer_activity_items);

		// 爱心联盟简介和爱心联盟背景的定义
		messageBackground = (LinearLayout) message
				.findViewById(R.id.kunshan_volunteer_service_message_bakcground);
		volunteerServiceName = (TextView) message
				.findViewById(R.id.kunshan_volunteer_service_name);
		volunteerServiceMessage = (TextView) message
				.findViewById(R.id.kunshan_volunteer_service_message);
		volunteerServiceSlogan = (TextView) message
				.findViewById(R.id.kunshan_volunteer_service_our_slogan);
		volunteerServiceCommonName = (TextView) message
				.findViewById(R.id.kunshan_volunteer_service_our_common_name);
		volunteerServiceQQ = (TextView) message
				.findViewById(R.id.kunshan_volunteer_service_Join_the_QQ_group_account);
		volunteerServiceMicro = (TextView) message
				.findViewById(R.id.kunshan_volunteer_service_Join_the_micro_letter_group_accounts);

		// viewPager的监听适配器
		viewpagerAdapter();
		// 活动资料列表的初始化
		initList();
		// 设置爱心联盟背景的尺寸大小
		setLoveUnionBackground();
		// ListView的设置及数据加载
		listView();
		// 按钮的监听
		click();
		// By the time this view is returned, listView() has already started the first activity
		// request, so initList() had to run earlier: the reply handler appends into those lists
		// and adapter() reads them.
		return view;
	}

	@Override
	public void onClick(View v) {
		// setCurrentItem also fires MyPageListener.onPageSelected, which applies the same styling
		// and runs the same guarded fetch.
		switch (v.getId()) {
		case R.id.love_union_fragment_layout_activity:// 爱心联盟活动点开的时候
			loveUnionViewPager.setCurrentItem(0);// 显示界面滑到第一个界面
			messageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			activityButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			messageButton.setTextColor(0xFF767676);
			activityButton.setTextColor(0xFF53A0CD);
			break;
		case R.id.love_union_fragment_layout_message: // 爱心联盟简点开的时候
			loveUnionViewPager.setCurrentItem(1);// 显示界面滑到第二个界面
			/**
			 * 避免重复GET和设置背景图片
			 */
			if (activityFlag) {
				// Whichever of this branch or onPageSelected clears the flag first wins, so the
				// background swap and the introduction request happen at most once per fragment
				// instance.
				activityFlag = false;
				setMessagebackground();
				getLoveUnionMessageInfo();
			}
			messageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			activityButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			messageButton.setTextColor(0xFF53A0CD);
			activityButton.setTextColor(0xFF767676);
			break;
		}
	}

	// viewPager滑动的适配器
	private void viewpagerAdapter() {
		// The activity list is added first, so it is page 0.
		viewList.add(activity);// 爱心联盟活动
		viewList.add(message);// 爱心联盟简介
		// viewPager的监听器
		loveUnionViewPager.setAdapter(new MyPagerAdapter(viewList));
		// Keeps the tab styling correct when the user swipes instead of tapping a tab.
		loveUnionViewPager.setOnPageChangeListener(new MyPageListener());
	}

	/**
	 * 设置爱心联盟简介背景图片
	 */
	private void setMessagebackground() {
		// Replaces the drawable that setLoveUnionBackground set during view creation.
		ImageSaveMemory imageSaveMemory = new ImageSaveMemory();
		messageBackground.setBackgroundDrawable(imageSaveMemory.readDrawable(
				getActivity(), R.drawable.love_union_introduction_background_image));
	}

	/**
	 * 获取爱心联盟简介信息
	 */
	private void getLoveUnionMessageInfo() {
		// Indeterminate dialog; the worker thread in runnable dismisses it on both success and
		// failure.
		progressDialog = ProgressDialog.show(getActivity(),
				"数据获取中请等待...", "获取数据中", true);
		// The network call runs off the main thread; its result comes back through mHandler.
		mThread = new Thread(runnable); // 创建线程
		mThread.start();
	}

	// 爱心联盟简介的数据获取
	Runnable runnable = new Runnable() {

		// This tag belongs to the runnable, not the fragment. It is set to 1 only when the request
		// throws, and the run method never resets it.
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				// GET request built from the application base address plus url.
				HttpGet httpGet = new HttpGet(ksApplication.getUrl() + url);
				HttpClient httpClient = new DefaultHttpClient();
				// 10000 ms, so connecting gives up after 10 seconds; this setting covers only the
				// connection phase.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httpGet);

				String reuslt = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
				// Stored in the shared field, which mHandler reads when MSG_SUCCESS arrives.
				jsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				// Any failure (network, HTTP body, or JSON parse) dismisses the dialog, posts
				// MSG_FAILURE and sets tag so the success message below is skipped.
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();// 发送失败
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();// 关闭ProgressDialog
				// Posts MSG_SUCCESS to the main thread so the views are updated there.
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();// 发送成功
			}
		}
	};

	// 消息类型
	private static final int MSG_SUCCESS = 0;
	// Both handlers use these two message codes.
	private static final int MSG_FAILURE = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment has been detached; with no host Activity,
			// nothing is updated or shown.
			if (getActivity() == null) return;
			switch (msg.what) {
			case MSG_SUCCESS:
				// Reached with a null field only if no reply has ever been parsed into it.
				if (jsonObject != null) {
					try {
						// 返回报文
						if (jsonObject.getString("result").equals("true")) {
							// Only a "result" of the string "true" fills the views; any other
							// value leaves them unchanged with no message.
							JSONObject json = jsonObject
									.getJSONObject("introduction");
							volunteerServiceName.setText(json.getString("name"));
							volunteerServiceMessage.setText(json
									.getString("introduction"));
							volunteerServiceSlogan.setText(json
									.getString("watchWord"));
							volunteerServiceCommonName.setText(json
									.getString("sameName"));
							volunteerServiceQQ.setText(json
									.getString("qqGroup"));
							volunteerServiceMicro.setText(json
									.getString("weixinGroup"));
						}
					} catch (JSONException e) {
						// A missing key stops the filling partway, so text views set before that
						// key keep their new values.
						e.printStackTrace();
					}
				} else {
					// Failure toast shown when the success message arrived but no JSON object was
					// stored.
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * viewPager滑动监听
	 *
	 */
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Page 0 is the activity list: its tab gets the pressed background and the other
			// color.
			if (position == 0) {
				messageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				activityButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				messageButton.setTextColor(0xFF767676);
				activityButton.setTextColor(0xFF53A0CD);
			} else if (position == 1) {
				// Same one-time guard as in onClick, so swiping to the introduction also triggers
				// the first load.
				if (activityFlag) {
					activityFlag = false;
					setMessagebackground();
					getLoveUnionMessageInfo();
				}
				messageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				activityButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				messageButton.setTextColor(0xFF53A0CD);
				activityButton.setTextColor(0xFF767676);
			}
		}
	}

	/**
	 * ListView的点击事件
	 */
	private void click() {
		loveUnionActivityItems
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The tapped position indexes activityID directly, which relies on list
						// rows being in the same order the identifiers were appended.
						loveUnionActivityClickListener
								.loveUnionActivityClickListener(activityID
										.get(position));
					}
				});
		// 爱心联盟简介按钮
		messageButton.setOnClickListener(this);

		// 爱心联盟活动资料
		activityButton.setOnClickListener(this);
	}

	// 数据的适配器
	private void adapter() {
		// Built from the parallel lists on the first activity reply; later pages are appended in
		// mHandlerActivity.
		adapter = new LoveUnionActivityItemAdapter(activityImage, activityDate,
				activityTitle, activityType, activityAddress,
				activityExpirationDate, activityOriginator,
				activityAttendedPeople, activityUnavailable, activityBalance,
				getActivity());
		loveUnionActivityItems.setAdapter(adapter);
	}

	/**
	 * 获取爱心联盟的活动资料
	 */
	private void getActivityInfo() {
		// Started for the first page from listView() and for later pages from onLoadMore.
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnableActivity); // 创建线程
		mThread.start();
	}

	// 爱心联盟活动资料的数据获取
	Runnable runnableActivity = new Runnable() {

		// The client and the POST are created once, when the fragment object is constructed, and
		// reused for every page; the base URL is therefore read at that point.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + activityUrl); // 提交Post的接口
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// Cleared before each run because this runnable is reused for every page request.
			tag = 0;
			try {
				// Post传递的数据
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				// Example: the first request sends require_count=10 with a null last_identify;
				// later requests send the identify of the last activity already shown.
				nameValuePairs.add(new BasicNameValuePair("require_count", count));
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerActivity.obtainMessage(MSG_FAILURE).sendToTarget();// 发送失败
				tag = 1;
			}
			// Dismisses the dialog on success; on failure the catch block has already dismissed it
			// once.
			progressDialog.dismiss();// 关闭ProgressDialog
			if (tag == 0) {
				mHandlerActivity.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();// 发送成功
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerActivity = new Handler() {
		public void handleMessage(Message msg) {
			// Unlike mHandler, this handler checks for a detached fragment only before showing a
			// toast.
			switch (msg.what) {
			case MSG_SUCCESS:// 发送成功
				if (jsonObject != null) {
					// 获取数据-判断报文
					try {
						// Only a "result" of "true" adds rows; otherwise no rows are added, but
						// the adapter step below still runs.
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("activityList");
							// Each entry appends one value to every parallel list, keeping their
							// lengths equal.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								activityImage.add(temp
										.getString("shortcutImageUrl"));
								activityDate.add(temp.getString("date"));
								activityTitle.add(temp.getString("name"));
								activityType.add(temp.getString("type"));
								activityAddress
										.add(temp.getString("address"));
								activityExpirationDate.add(temp
										.getString("endTime"));
								activityOriginator.add(temp
										.getString("sponser"));
								activityAttendedPeople.add(temp
										.getString("participantNumber"));
								activityUnavailable.add(temp
										.getString("quotaNumber"));
								activityBalance.add(temp
										.getString("remainNumber"));
								activityID.add(temp.getString("identify"));
								// Overwritten for each entry, so after the loop it holds the last
								// entry's identify, which becomes the cursor for the next page.
								lastId = temp.getString("identify");
								// Once the adapter exists (tag is not 0), each new row is also
								// added to the adapter's own item list so it appears after
								// notifyDataSetChanged.
								if (tag != 0 && jsonArray.length() > 0) {
									LoveUnionActivityItem picture = new LoveUnionActivityItem(
											temp.getString("shortcutImageUrl"),
											temp.getString("date"),
											temp.getString("name"),
											temp.getString("type"),
											temp.getString("address"),
											temp.getString("endTime"),
											temp.getString("sponser"),
											temp.getString("participantNumber"),
											temp.getString("quotaNumber"),
											temp.getString("remainNumber"));
									adapter.getLoveUnionActivityItem().add(
											picture);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The first reply creates the adapter even when it brought no rows, and moves
					// tag to 1 so every later reply takes the refresh branch.
					if (tag == 0) {
						adapter();
						tag++;
					} else {
						// Refreshes the list rows and stops the list's load-more state.
						adapter.notifyDataSetChanged();
						onLoad();
					}
				} else if (getActivity() != null) {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE: // 获取数据失败
				if (getActivity() != null) {
					Toast.makeText(getActivity().getApplication(), "获取数据失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	/**
	 * 爱心联盟活动资料加载
	 */
	private void listView() {
		// Turns on the list's load-more feature, which calls onLoadMore.
		loveUnionActivityItems.setPullLoadEnable(true);
		// The first page is requested while the view is still being created.
		getActivityInfo();
		loveUnionActivityItems.setNListViewListener(this);
		// Created on the main thread, so onLoadMore's runnable also runs there.
		mListHandler = new Handler();
	}

	/**
	 * 点击加载更多
	 */
	@Override
	public void onLoadMore() {
		// Posted with zero delay, so it runs on a later pass of the main loop. onLoad stops the
		// load-more state as soon as the request starts, and the handler calls it again once a
		// later page arrives.
		mListHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getActivityInfo();
				onLoad();
			}
		}, 0);
	}

	/**
	 * 数据加载完毕
	 */
	private void onLoad() {
		// Ends the list's load-more state.
		loveUnionActivityItems.stopLoadMore();
	}

	/**
	 * 爱心联盟背景控制
	 */
	@SuppressLint("NewApi")
	private void setLoveUnionBackground() {
		int W, H;
		// Uses the default display width in pixels.
		WindowManager wm = getActivity().getWindowManager();
		W = wm.getDefaultDisplay().getWidth();
		// The height is about 1% larger than the width; for example, W = 1080 gives 1080 * 81 / 80
		// = 87480 / 80 = 1093, because integer division drops the .5.
		H = W * 81 / 80;
		ImageSaveMemory imageSaveMemory = new ImageSaveMemory();
		messageBackground.setBackgroundDrawable(imageSaveMemory.readDrawable(
				getActivity(), R.drawable.love_union_brief_background));
		// Fixes the introduction header at that size regardless of its layout XML.
		messageBackground.setLayoutParams(new LinearLayout.LayoutParams(W, H));
	}

	/**
	 * 数组的初始化
	 */
	private void initList() {
		// Each call creates new empty lists, so when the view is recreated it starts with no rows.
		activityImage = new ArrayList<>();
		activityDate = new ArrayList<>();
		activityTitle = new ArrayList<>();
		activityType = new ArrayList<>();
		activityAddress = new ArrayList<>();
		activityExpirationDate = new ArrayList<>();
		activityOriginator = new ArrayList<>();
		activityAttendedPeople = new ArrayList<>();
		activityUnavailable = new ArrayList<>();
		activityBalance = new ArrayList<>();
		activityID = new ArrayList<>();
	}
}
