/*
 * Shows the details of one sports venue on three swipeable pages (venue info, an equipment grid,
 * and contact details with a map) inside a ViewPager whose three title tabs are restyled to match
 * the current page. onCreateView inflates the pages and wires the tabs and links. It then starts
 * three background threads, each POSTing the venue Id to its own server endpoint while a progress
 * dialog is shown. Each thread stores the parsed JSON in a field and sends a message to its own
 * main-thread Handler, which fills the views when "Result" is "Success" or shows a toast on
 * failure. setId supplies the Id the threads post, and initList and initMap prepare the lists and
 * map that the facility and contact handlers write into.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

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

/**
 * 体育场馆 详细界面
 */
public class SportsVenuesInfoFragment extends Fragment implements
		View.OnClickListener {

	// =========================体育场馆设施成员参数======================
	private ViewPager sportsVenuesViewpager;// 体育场馆viewpager
	/**
	 * Holds the three page views in the order 0 venue info, 1 equipment, 2 contact; that index
	 * order is what onPageSelected and onClick rely on.
	 */
	private List<View> viewList = new ArrayList<View>();// 添加viewpager滑动对象
	private TextView sportsVenuesButton;// 体育馆信息Button
	private TextView sportsTrainingButton;// 体育培训Button
	private TextView contactUsButton;// 联系我们Button
	/**
	 * Loads the venue picture on page 0; its memory cache is cleared in onDestroy.
	 */
	private ImageLoader mImageLoader = new ImageLoader(getActivity(), 500);
	/**
	 * Supplies the base server URL through getUrl(), which each Runnable prefixes to its relative
	 * endpoint when the Runnable field is built.
	 */
	private KSApplication ksApplication = new KSApplication();// 服务器地址url

	// ================================体育馆信息===========================
	private View sportsVenues;// 体育馆信息

	// 体育馆信息 控件
	private TextView venuesName;
	private TextView venuesMessage;
	private ImageView venuesImage;
	private String venuesInfoUrl = "/Sports.aspx?flag=SportsHallsDetail";// 体育馆信息地址
	/**
	 * Written by the venue worker thread and read by mHandlerVenues on the main thread after the
	 * message arrives.
	 */
	private JSONObject jsonInfo;// 返回json对象

	// 体育馆信息—子线程请求
	Runnable runnableVenues = new Runnable() {

		// The client and request are created once, when the fragment's field initializers run, so
		// the endpoint URL is fixed at that moment.
		HttpClient httpClient = new DefaultHttpClient();// 请求对象
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + venuesInfoUrl);
		HttpResponse httpResponse = null;// 响应结果
		// Set to 1 in the catch block so the success message below is not sent after the failure
		// message.
		int tag = 0;// 请求错误标识

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);// post键值对集合
				// Sends the venue id as form field "Id"; the value is whatever setId stored when
				// run() executes, not when the Runnable was built.
				nameValuePairs.add(new BasicNameValuePair("Id", Id));// 添加post参数

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Connection timeout of 10000 ms, i.e. 10 seconds, set through the HttpClient
				// parameter name.
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);// 设置超时时间
				httpResponse = httpClient.execute(httppost);// 执行请求

				// Reads the whole body as a string; any network error or non-JSON body lands in
				// the catch block.
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());// 获取返回结果
				jsonInfo = new JSONObject(reuslt1);// 将数据存入JSONObject对象中

			} catch (Exception e) {
				// On any exception the dialog is closed and MSG_FAILURE (1) is posted, which shows
				// a toast on the main thread.
				progressInfo.dismiss();// 关闭详细信息等待对话框
				mHandlerVenues.obtainMessage(1).sendToTarget();// 获取失败Handler发送消息
				tag = 1;// 请求失败标识
			}

			// Runs on both paths, so the dialog is closed whether or not the request succeeded.
			progressInfo.dismiss();// 关闭详细信息等待对话框

			if (tag == 0) {// 无失败请求执行
				// The message carries jsonInfo as obj, but the handler reads the field itself,
				// which holds the same object.
				mHandlerVenues.obtainMessage(0, jsonInfo).sendToTarget();// 获取成功Handler发送消息
			}
		}
	};

	private Thread mThreadVenuesInfo;// 体育馆信息线程
	private ProgressDialog progressInfo;// 等待对话框
	/**
	 * Message codes shared by all three handlers; the Runnables send the literals 0 and 1, which
	 * match these.
	 */
	private static final int MSG_SUCCESS = 0;// 获取成功
	private static final int MSG_FAILURE = 1;// 获取失败

	// 体育馆消息处理
	@SuppressLint("HandlerLeak")
	private Handler mHandlerVenues = new Handler() {
		// 接受到消息后处理
		@Override
		public void handleMessage(Message msg) {
			// Drops the message once the fragment is detached, because the toasts and views below
			// need the activity.
			if (getActivity() == null) return;
			switch (msg.what) {
			case MSG_SUCCESS: // 获取数据成功
				if (jsonInfo != null) {
					try {
						String result = jsonInfo.getString("Result");
						// Only "Success" fills the views; any other Result value leaves the page
						// empty without a toast.
						if (result.equals("Success")) {
							JSONArray jsonArray = jsonInfo
									.getJSONArray("SportsHallsInfo");
							// Only the first hall is shown; an empty array throws JSONException,
							// which is caught and printed.
							JSONObject temp = jsonArray.getJSONObject(0);
							venuesName.setText(temp.getString("Name"));// 体育馆名称
							mImageLoader.DisplayImage(temp.getString("Image"),
									venuesImage, false);// 体育馆图片
							venuesMessage.setText(temp
									.getString("Introduction"));// 体育馆信息提示
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}

				break;
			case MSG_FAILURE: // 获取数据失败
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// ================================体育器材===========================
	private View sportsTraining;// 体育培训
	private GridView sportsVenuesFacilityTtems;// 体育馆器材
	private FacilityAdapter adapter;

	// 体育馆器材展示
	private String venuesFacility = "/Sports.aspx?flag=SportsHallsImage";// 体育馆器材地址
	/**
	 * Parallel lists, where index i in both describes the same item; created in initList and
	 * appended to by mHandlerFacility.
	 */
	private List<String> facilityImage;// 设施图片
	private List<String> facilityName;// 设施名称
	private JSONObject jsonFacility;// 返回json对象

	// 体育馆器材—子线程请求
	Runnable runnableFacility = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();// 请求对象
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ venuesFacility);
		HttpResponse httpResponse = null;// 响应结果
		int tag = 0;// 请求错误标识

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);// post键值对集合
				nameValuePairs.add(new BasicNameValuePair("Id", Id));// 添加post参数

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);// 设置超时时间
				httpResponse = httpClient.execute(httppost);// 执行请求

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());// 获取返回结果
				jsonFacility = new JSONObject(reuslt1);// 将数据存入JSONObject对象中

			} catch (Exception e) {
				progressFacility.dismiss();// 关闭器材信息等待对话框
				mHandlerFacility.obtainMessage(1).sendToTarget();// 获取失败Handler发送消息
				tag = 1;// 请求失败标识
			}

			progressFacility.dismiss();// 关闭器材信息等待对话框

			if (tag == 0) {// 无失败请求执行
				mHandlerFacility.obtainMessage(0, jsonFacility).sendToTarget();// 获取成功Handler发送消息
			}
		}
	};

	private Thread mThreadFacility;// 体育馆器材展示线程
	private ProgressDialog progressFacility;// 等待对话框

	// 体育馆器材处理
	@SuppressLint("HandlerLeak")
	private Handler mHandlerFacility = new Handler() {
		// 接受到消息后处理
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			switch (msg.what) {
			case MSG_SUCCESS: // 获取数据成功
				if (jsonFacility != null) {
					try {
						String result = jsonFacility.getString("Result");
						if (result.equals("Success")) {
							JSONArray jsonArray = jsonFacility
									.getJSONArray("SportsHallsInfo");
							// Appends each element's Name and Url in order, so two entries give
							// both lists size 2 before the grid adapter is built. A JSONException
							// partway keeps the earlier entries but skips adapter().
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = jsonArray.getJSONObject(i);
								facilityName.add(temp.getString("Name"));
								facilityImage.add(temp.getString("Url"));
							}
							// Builds a new adapter over the filled lists and attaches it to the
							// grid.
							adapter();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}

				break;
			case MSG_FAILURE: // 获取数据失败
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	// ================================联系我们===========================
	private View contactUs;// 联系我们
	private MapView mMapView;// 百度地图
	private TextView contactPhoneNum;// 电话
	private TextView contactAddress;// 地址
	private TextView contactWebsite;// 官网
	
	// 地图信息
	private String contactUrl = "/Sports.aspx?flag=SportsHallsDetailBAIDU";// 联系方式地址
	private JSONObject jsonContact;// 返回json对象

	private BaiduMap mBaiduMap;
	/**
	 * Marker icon loaded from a drawable when the fragment is constructed; it is recycled at the
	 * end of onDestroy.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);

	private Marker mMarker;// Marker对象
	
	/**
	 * Kept for the dial and browse click listeners; both stay null until the contact reply has
	 * been handled.
	 */
	private String phoneNumber;// 电话号
	private String website;// 网站号
	
	
	// 联系方式—子线程请求
	Runnable runnableContact = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();// 请求对象
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ contactUrl);
		HttpResponse httpResponse = null;// 响应结果
		int tag = 0;// 请求错误标识

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);// post键值对集合
				nameValuePairs.add(new BasicNameValuePair("Id", Id));// 添加post参数

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);// 设置超时时间
				httpResponse = httpClient.execute(httppost);// 执行请求

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());// 获取返回结果
				jsonContact = new JSONObject(reuslt1);// 将数据存入JSONObject对象中

			} catch (Exception e) {
				progressContact.dismiss();// 关闭联系方式等待对话框
				mHandlerContact.obtainMessage(1).sendToTarget();// 获取失败Handler发送消息
				tag = 1;// 请求失败标识
			}

			progressContact.dismiss();// 关闭联系方式等待对话框

			if (tag == 0) {// 无失败请求执行
				mHandlerContact.obtainMessage(0, jsonContact).sendToTarget();// 获取成功Handler发送消息
			}
		}
	};

	private Thread mThreadContact;// 联系方式线程
	private ProgressDialog progressContact;// 等待对话框

	// 联系方式处理
	@SuppressLint("HandlerLeak")
	private Handler mHandlerContact = new Handler() {
		// 接受到消息后处理
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			switch (msg.what) {
			case MSG_SUCCESS: // 获取数据成功
				if (jsonContact != null) {
					try {
						String result = jsonContact.getString("Result");
						if (result.equals("Success")) {
							JSONArray jsonArray = jsonContact
									.getJSONArray("SportsHallsInfo");
							// Each element overwrites the three texts, so the last one shown wins,
							// but every element adds its own marker and recentres the map.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = jsonArray.getJSONObject(i);
								// 联系方式
								contactAddress.setText(temp.getString("Address"));
								contactPhoneNum.setText(temp.getString("Phone"));
								phoneNumber = temp.getString("Phone");
								contactWebsite.setText(temp.getString("WebSite"));
								website = temp.getString("WebSite");
								// 百度地图坐标
								String longitude = temp.getString("BD_Location_X");
								String latitude = temp.getString("BD_Location_Y");
								initOverlay(Double.parseDouble(latitude),
										Double.parseDouble(longitude));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}

				break;
			case MSG_FAILURE: // 获取数据失败
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params from XML are not applied; the
		// fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.sports_venues_info_fragment_layout, null);

		// 体育场馆信息 标题
		sportsVenuesButton = (TextView) view
				.findViewById(R.id.sports_venues_infos_venues_info_fragment_sports_venues);
		sportsTrainingButton = (TextView) view
				.findViewById(R.id.sports_venues_info_fragment_layout_sports_training);
		contactUsButton = (TextView) view
				.findViewById(R.id.sports_venues_info_fragment_layout_contact_us);
		// 场馆viewpager
		sportsVenuesViewpager = (ViewPager) view
				.findViewById(R.id.sports_venues_info_fragment_layout_viewpager);

		// 体育馆信息
		sportsVenues = inflater.inflate(
				R.layout.sports_venues_infos_venues_info_fragment_sports_venues_layout,
				null);
		venuesName = (TextView) sportsVenues
				.findViewById(R.id.sports_venues_message_name);
		venuesImage = (ImageView) sportsVenues
				.findViewById(R.id.sports_venues_message_image);
		venuesMessage = (TextView) sportsVenues
				.findViewById(R.id.sports_venues_message_info);
		// 体育培训
		sportsTraining = inflater.inflate(
				R.layout.sports_venues_info_fragment_layout_sports_training_layout,
				null);
		sportsVenuesFacilityTtems = (GridView) sportsTraining
				.findViewById(R.id.sports_venues_facility_items);
		// 联系我们
		contactUs = inflater.inflate(
				R.layout.sports_venues_info_fragment_layout_contact_us_layout,
				null);
		mMapView = (MapView) contactUs
				.findViewById(R.id.bmapsView_sports_venues_contact);
		contactAddress = (TextView) contactUs
				.findViewById(R.id.sports_venues_contact_address);
		contactPhoneNum = (TextView) contactUs
				.findViewById(R.id.sports_venues_contact_phone_number);
		contactWebsite = (TextView) contactUs
				.findViewById(R.id.sports_venues_contact_official_website);
		
		// The pager and listeners are set up before any request starts. initList precedes
		// getFacility and initMap precedes getContact because those handlers write into the lists
		// and mBaiduMap.
		viewpagerAdapter();
		init();
		click();
		
		initList();// 填充集合
		getVenuesInfo();// 获取详细体育馆信息
		getFacility();// 获取器材信息
		initMap();// 初始化地图
		getContact();// 获取地址信息
		
		return view;
	}
	
	// 体育场馆Id
	private String Id;
	
	/**
	 * Must be called before onCreateView starts the threads, since each run() posts this value.
	 */
	public  void setId(String id) {
		Id = id;
	}

	private void viewpagerAdapter() {
		// 添加需要滑动界面
		viewList.add(sportsVenues);
		viewList.add(sportsTraining);
		viewList.add(contactUs);
		// MyPagerAdapter receives the list, so page index equals list index.
		sportsVenuesViewpager.setAdapter(new MyPagerAdapter(viewList));
		sportsVenuesViewpager.setOnPageChangeListener(new MyPageListener());
	}

	// 滑动选项卡
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

			// arg0 is the selected page index; that page's tab gets the pressed background and
			// colour 0xff53bdbd, and the other two get the normal background and 0xff767676.
			if (arg0 == 0) {
				sportsVenuesButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				sportsTrainingButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				contactUsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				sportsVenuesButton.setTextColor(0xff53bdbd);
				sportsTrainingButton.setTextColor(0xff767676);
				contactUsButton.setTextColor(0xff767676);

			} else if (arg0 == 1) {
				sportsVenuesButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				sportsTrainingButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				contactUsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				sportsVenuesButton.setTextColor(0xff767676);
				sportsTrainingButton.setTextColor(0xff53bdbd);
				contactUsButton.setTextColor(0xff767676);
				
			} else if (arg0 == 2) {
				sportsVenuesButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				sportsTrainingButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				contactUsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				sportsVenuesButton.setTextColor(0xff767676);
				sportsTrainingButton.setTextColor(0xff767676);
				contactUsButton.setTextColor(0xff53bdbd);
				
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.sports_venues_infos_venues_info_fragment_sports_venues:
			// setCurrentItem also fires onPageSelected when the page actually changes; styling
			// here as well keeps the tabs right when the page was already current.
			sportsVenuesViewpager.setCurrentItem(0);
			sportsVenuesButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			sportsTrainingButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			contactUsButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			sportsVenuesButton.setTextColor(0xff53bdbd);
			sportsTrainingButton.setTextColor(0xff767676);
			contactUsButton.setTextColor(0xff767676);
			
			break;
		case R.id.sports_venues_info_fragment_layout_sports_training:
			sportsVenuesViewpager.setCurrentItem(1);
			sportsVenuesButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			sportsTrainingButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			contactUsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			sportsVenuesButton.setTextColor(0xff767676);
			sportsTrainingButton.setTextColor(0xff53bdbd);
			contactUsButton.setTextColor(0xff767676);

			break;
		case R.id.sports_venues_info_fragment_layout_contact_us:
			sportsVenuesViewpager.setCurrentItem(2);
			sportsVenuesButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			sportsTrainingButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			contactUsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			sportsVenuesButton.setTextColor(0xff767676);
			sportsTrainingButton.setTextColor(0xff767676);
			contactUsButton.setTextColor(0xff53bdbd);
			
			break;
		}
	}

	private void init() {
		// 给文字加下划线
		contactPhoneNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
		contactWebsite.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
	}

	private void click() {
		// Button点击事件
		sportsVenuesButton.setOnClickListener(this);
		sportsTrainingButton.setOnClickListener(this);
		contactUsButton.setOnClickListener(this);
		
		contactPhoneNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			}
		});
		
		contactWebsite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ website));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取网页数据
	 */
	private void getVenuesInfo() {
		// Indeterminate dialog; the three fetches each show their own dialog, and each worker
		// closes its own.
		progressInfo = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		// 启动线程获取数据
		mThreadVenuesInfo = new Thread(runnableVenues);
		mThreadVenuesInfo.start();// 启动线程
	}

	private void getFacility() {
		progressFacility = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		// 启动线程获取数据
		mThreadFacility = new Thread(runnableFacility);
		mThreadFacility.start();// 启动线程
	}
	
	private void getContact() {
		progressContact = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		// 启动线程获取数据
		mThreadContact = new Thread(runnableContact);
		mThreadContact.start();// 启动线程
	}

	// 初始化列表
	private void initList() {
		facilityImage = new ArrayList<String>();
		facilityName = new ArrayList<String>();
	}

	// 设置适配器
	private void adapter() {
		adapter = new FacilityAdapter(facilityImage, facilityName, getActivity());
		sportsVenuesFacilityTtems.setAdapter(adapter);
	}
	
	// ==============================百度地图模块==========================
	/**
	 * 地图初始化
	 */
	private void initMap() {
		// 获取地图控件引用

		mBaiduMap = mMapView.getMap();
		// 设置地图的缩放比例
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

	}
	/**
	 * 初始化覆盖物
	 * 
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void initOverlay(Double latitude, Double longitude) {
		// add marker overlay
		LatLng ll = new LatLng(latitude, longitude);
		// Adds the marker with the bd icon at zIndex 9; mMarker keeps only the most recently added
		// one.
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(bd).zIndex(9);
		mMarker = (Marker) (mBaiduMap.addOverlay(ooA));

		// The bounds include the same point twice, so the centre equals ll and the map simply
		// recentres on the marker.
		LatLngBounds bounds = new LatLngBounds.Builder().include(ll)
				.include(ll).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
		mBaiduMap.setMapStatus(u);
	}

	@Override
	public void onPause() {
		// Forwards the fragment's pause to the MapView, which Baidu's map view expects alongside
		// the host lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Clears this fragment's loader cache, and the grid adapter's loader cache only if
		// facility data arrived and created the adapter.
		this.mImageLoader.clearCacheFromMemoryCache();
		if (adapter != null) {
			ImageLoader mImageLoader = adapter.getImageLoader();
			mImageLoader.clearCacheFromMemoryCache();
		}
		// 在onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
		System.gc();
		// Releases the icon bitmap after the map view has been destroyed.
		bd.recycle();
	}
}
