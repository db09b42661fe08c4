/*
 * Shows one sports and fitness club in a three-page ViewPager: an introduction page, a page
 * listing the club's classes, and a contact page with a Baidu map marker. onCreateView inflates
 * the three pages, wires the tabs, and starts background threads for the introduction and contact
 * data straight away. The class list is requested only the first time page 1 is shown, whether by
 * tab click or swipe, and the shared flag field makes that happen once. Each request is a Runnable
 * that posts the club Id, parses the JSON reply into a shared field, and sends a Message to a
 * matching Handler, which fills the views only when Result equals "Success". setId must be called
 * before onCreateView, because every Runnable reads Id when it runs.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体育健身俱乐部的详细内容
 */
@SuppressLint("InflateParams")
public class SportsFitnessClubFragment extends Fragment implements
		OnClickListener {
	/** 数据获取key为0 */
	private static final int MSG_SUCCESS = 0;

	/** 数据获取失败key为1 */
	private static final int MSG_FAILURE = 1;

	/** 体育健身俱乐部的消息标题 */
	private TextView clubMessageButton;

	/** 体育健身俱乐部的班级标题 */
	private TextView clubClassButton;

	/** 体育健身俱乐部的联系方式标题 */
	private TextView contactUsButton;

	/** 体育健身俱乐部viewpager滑动页面 */
	private ViewPager sportsFitnessClubViewpager;

	/** 体育健身俱乐部viewpager的页面列表 */
	private List<View> viewList = new ArrayList<View>();

	/** 体育健身俱乐部viewpager当前页面消息标题的值 */
	private View clubMessage;

	/** 体育健身俱乐部viewpager当前页面班级标题的值 */
	private View clubClass;

	/** 体育健身俱乐部viewpager当前页面联系方式标题的值 */
	private View contactUs;

	/** 基本信息数据获取的进度框 */
	private ProgressDialog progressInfo;

	/** 班级数据获取的进度框 */
	private ProgressDialog progressClass;

	/** 联系方式数据获取的进度框 */
	private ProgressDialog progressContact;

	/** 体育健身俱乐部名称 */
	private TextView fitnessName;

	/** 体育健身俱乐部简介 */
	private TextView fitnessMessage;

	/** 体育健身俱乐部图片 */
	private ImageView fitnessImage;

	/** ImageLoader加载器 */
	private ImageLoader mImageLoader = new ImageLoader(getActivity(), 500);

	/** KSapplication属性类，初始化的时候获得host */
	private KSApplication ksApplication = new KSApplication();

	/** 体育健身俱乐部基本信息地址 */
	private String infoUrl = "/Sports.aspx?flag=SportsTraining_BaseInfo_A";

	/** 体育健身俱乐部班级地址 */
	private String classUrl = "/Sports.aspx?flag=SportsTraining_BaseInfo_B";

	/** 体育健身俱乐部联系方式地址 */
	private String contactUrl = "/Sports.aspx?flag=SportsTraining_BaseInfo_C_BAIDU";

	/** 体育健身俱乐部的Id */
	private String Id;

	/** 体育健身俱乐部信息 */
	private JSONObject jsonFitnessInfo;

	/** 体育健身俱乐部班级返回的数据信息 */
	private JSONObject jsonClass;

	/** 体育健身俱乐部联系方式返回的数据信息 */
	private JSONObject jsonContact;

	/** 体育健身俱乐部班级的显示adapter */
	private ClubClassAdapter adapter;

	/** 体育健身俱乐部的班级中班级的名称 */
	private List<String> className;

	/** 体育健身俱乐部班级的Listview显示控制 */
	private ListView classItems;

	/** 体育健身俱乐部俱乐部联系方式的地址 */
	private TextView address;

	/** 百度地图的控制 */
	private MapView mMapView;

	/** 百度地图的控制 */
	private BaiduMap mBaiduMap;

	/** 百度地图的控制 */
	private Marker mMarker;

	/** 线程控制 */
	private Thread mThreadFitness;

	/** 线程控制 */
	private Thread mThreadClass;

	/** 线程控制 */
	private Thread mThreadContact;

	/** 拨打电话 */
	private TextView phoneNum;

	/** 拨打电话的号码 */
	private String phoneNumber;

	/** 体育健身俱乐部的官网 */
	private TextView website;

	/** 体育健身俱乐部官网地址 */
	private String websiteNumber;

	/** 百度地图标记图标 */
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);

	/** 页面加载时班级的初始化 */
	private Boolean flag = true;

	/**
	 * The call order matters: the three page views must be inflated before viewpagerAdapter adds
	 * them, initList must create className before any class reply arrives, and initMap sets
	 * mBaiduMap in this same call so it exists when the contact reply reaches initOverlay.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every page is inflated with a null parent; the fragment view is attached by the
		// framework, and the three pages are attached later by the ViewPager through
		// MyPagerAdapter.
		View view = inflater.inflate(
				R.layout.sports_fitness_club_fragment_layout, null);
		clubMessageButton = (TextView) view
				.findViewById(R.id.sports_fitness_club_fragment_layout_message);
		clubClassButton = (TextView) view
				.findViewById(R.id.sports_fitness_club_fragment_layout_club_class);
		contactUsButton = (TextView) view
				.findViewById(R.id.sports_fitness_club_fragment_layout_contact_us);
		sportsFitnessClubViewpager = (ViewPager) view
				.findViewById(R.id.sports_fitness_club_fragment_layout_viewpager);
		// The pages are inflated here and kept in fields so their child views can be looked up
		// now, before the pager has attached them.
		clubMessage = inflater
				.inflate(
						R.layout.sports_fitness_club_fragment_layout_message_layout,
						null);
		fitnessName = (TextView) clubMessage
				.findViewById(R.id.sports_fitness_club_message_name);
		fitnessMessage = (TextView) clubMessage
				.findViewById(R.id.sports_fitness_club_message_info);
		fitnessImage = (ImageView) clubMessage
				.findViewById(R.id.sports_fitness_club_message_image);
		clubClass = inflater
				.inflate(
						R.layout.sports_fitness_club_fragment_layout_club_class_layout,
						null);
		classItems = (ListView) clubClass
				.findViewById(R.id.sports_fitness_club_class_items);
		contactUs = inflater
				.inflate(
						R.layout.sports_fitness_club_fragment_layout_contact_us_layout,
						null);
		mMapView = (MapView) contactUs
				.findViewById(R.id.bmapsView_sports_fitness_club_contact);
		address = (TextView) contactUs
				.findViewById(R.id.sports_fitness_club_contact_address);
		phoneNum = (TextView) contactUs
				.findViewById(R.id.sports_fitness_club_contact_phone_number);
		website = (TextView) contactUs
				.findViewById(R.id.sports_fitness_club_contact_official_website);
		// The order in which viewpagerAdapter adds the pages fixes their indexes: 0 introduction,
		// 1 classes, 2 contact. onClick and onPageSelected both rely on these indexes.
		viewpagerAdapter();// viewpager的适配
		init();// 初始化一些设置
		initList();// 初始化对应班级的存储
		// Only the introduction and contact data are fetched here; the class list waits for the
		// first visit to page 1.
		getFitnessInfo();// 体育健身俱乐部内容信息的获取
		initMap();// 百度对应的初始化
		getContact();// 体育健身俱乐部联系方式的获取
		click();// 设置点击监听
		return view;
	}

	/**
	 * viewpager的适配
	 */
	private void viewpagerAdapter() {
		// 体育健身俱乐部的内容显示
		viewList.add(clubMessage);
		// Page index 1; its list is filled later by mHandlerClass through adapter().
		viewList.add(clubClass);
		viewList.add(contactUs);
		// The listener keeps the tab styling in step with swipes, and a swipe to page 1 can start
		// the class fetch.
		sportsFitnessClubViewpager.setAdapter(new MyPagerAdapter(viewList));
		sportsFitnessClubViewpager.setOnPageChangeListener(new MyPageListener());
	}

	/**
	 * 体育健身俱乐部的Id
	 */
	public void setId(String Id) {
		// Stored only; the three Runnables send it as the "Id" form field when they run, so it
		// must be set before onCreateView starts them.
		this.Id = Id;
	}

	/**
	 * 顶部的监听
	 */
	@Override
	public void onClick(View v) {
		// Each tab moves the pager and then gives its own title the pressed background and teal
		// text, with grey text on the other two. When the page actually changes, setCurrentItem
		// also fires onPageSelected, which applies the same styling a second time.
		switch (v.getId()) {
		case R.id.sports_fitness_club_fragment_layout_message:
			sportsFitnessClubViewpager.setCurrentItem(0);
			clubMessageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			clubClassButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			contactUsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			clubMessageButton.setTextColor(0xFF53BDBD);
			clubClassButton.setTextColor(0xFF767676);
			contactUsButton.setTextColor(0xFF767676);
			break;
		case R.id.sports_fitness_club_fragment_layout_club_class:
			// flag is cleared before the fetch starts, so the onPageSelected call that follows
			// setCurrentItem finds it false and no second request is made. flag is never set back
			// to true, so the fetch happens at most once per fragment.
			if (flag) {
				flag = false;
				getFitnessClass();
			}
			sportsFitnessClubViewpager.setCurrentItem(1);
			clubMessageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			clubClassButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			contactUsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			clubMessageButton.setTextColor(0xFF767676);
			clubClassButton.setTextColor(0xFF53BDBD);
			contactUsButton.setTextColor(0xFF767676);
			break;
		case R.id.sports_fitness_club_fragment_layout_contact_us:
			sportsFitnessClubViewpager.setCurrentItem(2);
			clubMessageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			clubClassButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			contactUsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			clubMessageButton.setTextColor(0xFF767676);
			clubClassButton.setTextColor(0xFF767676);
			contactUsButton.setTextColor(0xFF53BDBD);
			break;
		default:
			break;
		}
	}

	/**
	 * viewpager的界面转化监听
	 */
	class MyPageListener implements OnPageChangeListener {

		/**
		 * Scroll progress is not used; only the final page selection changes the tabs.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the selected page index, matching the viewList order.
			if (arg0 == 0) {
				clubMessageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				clubClassButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				contactUsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				clubMessageButton.setTextColor(0xFF53BDBD);
				clubClassButton.setTextColor(0xFF767676);
				contactUsButton.setTextColor(0xFF767676);
			} else if (arg0 == 1) {
				// Swiping to page 1 starts the class fetch on the first visit, guarded by the same
				// flag as the tab click.
				if (flag) {
					flag = false;
					getFitnessClass();
				}
				clubMessageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				clubClassButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				contactUsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				clubMessageButton.setTextColor(0xFF767676);
				clubClassButton.setTextColor(0xFF53BDBD);
				contactUsButton.setTextColor(0xFF767676);
			} else if (arg0 == 2) {
				clubMessageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				clubClassButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				contactUsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				clubMessageButton.setTextColor(0xFF767676);
				clubClassButton.setTextColor(0xFF767676);
				contactUsButton.setTextColor(0xFF53BDBD);
			}
		}

	}

	/**
	 * 一些初始化
	 */
	private void init() {
		// setFlags replaces the whole paint flag set with the underline flag, which makes the
		// phone number and website look like links.
		phoneNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		website.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * 点击监听
	 */
	private void click() {
		clubMessageButton.setOnClickListener(this);
		clubClassButton.setOnClickListener(this);
		contactUsButton.setOnClickListener(this);
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		// phoneNumber stays null until the contact reply has been handled.
		phoneNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneNumber));
				startActivity(intent);
			}
		});
		website.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scheme is prepended here, so the stored WebSite value is treated as a bare
				// host or path. websiteNumber stays null until the contact reply has been handled.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"
						+ websiteNumber));
				startActivity(intent);
			}
		});
	}

	/**
	 * 体育健身俱乐部的内容获取
	 */
	private void getFitnessInfo() {
		// The last argument makes the dialog indeterminate. The worker Runnable dismisses it when
		// the request finishes or fails.
		progressInfo = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		// A new Thread is created on each call, but the Runnable field it runs is shared, so its
		// HttpPost, HttpClient and tag fields are reused between runs.
		mThreadFitness = new Thread(runnableFitnessClubInfo);
		mThreadFitness.start();
	}

	/**
	 * 体育健身俱乐部的班级获取
	 */
	private void getFitnessClass() {
		// Called at most once, through the flag check in onClick or onPageSelected.
		progressClass = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThreadClass = new Thread(runnableClass);
		mThreadClass.start();
	}

	/**
	 * 体育健身俱乐部的联系方式获取
	 */
	private void getContact() {
		progressContact = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThreadContact = new Thread(runnableContact);
		mThreadContact.start();
	}

	/**
	 * 体育健身俱乐部班级的显示
	 */
	private void adapter() {
		// Builds a fresh adapter over the current className list. It is called after the class
		// reply, and also by the contact handler, which rebinds whatever className holds at that
		// moment.
		adapter = new ClubClassAdapter(className, getActivity());
		classItems.setAdapter(adapter);
	}

	/**
	 * 初始化存储体育健身俱乐部班级的List
	 */
	private void initList() {
		// The list must exist before mHandlerClass appends to it; adapter() hands this same list
		// to ClubClassAdapter.
		className = new ArrayList<String>();
	}

	/**
	 * 百度地图的初始化
	 */
	private void initMap() {
		// Zoom level 14 is set once here. initOverlay later recentres the map without changing the
		// zoom.
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
	}

	/**
	 * 体育健身俱乐部根据经纬度显示地图信息
	 */
	public void initOverlay(Double latitude, Double longitude) {
		// Latitude comes first here; the contact handler passes the BD_Location_Y value as
		// latitude and BD_Location_X as longitude.
		LatLng ll = new LatLng(latitude, longitude);
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(bd)
				.zIndex(9);
		// Each call adds a new overlay, and mMarker keeps only the latest, so markers from earlier
		// calls stay on the map.
		mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
		// The bounds contain a single point, so getCenter returns that same point and the map is
		// simply centred on the club.
		LatLngBounds bounds = new LatLngBounds.Builder().include(ll)
				.include(ll).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * 体育健身俱乐部基本内容的获取线程
	 */
	Runnable runnableFitnessClubInfo = new Runnable() {
		// These fields are set when the fragment is constructed, so the request URL is
		// ksApplication.getUrl() plus infoUrl as they stand at that time.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + infoUrl);
		HttpResponse httpResponse = null;
		// tag lives on the Runnable and starts as MSG_SUCCESS. Once a failure sets it, it stays
		// MSG_FAILURE for later runs of the same Runnable.
		int tag = MSG_SUCCESS;

		@Override
		public void run() {
			try {
				// The form carries only the "Id" field; the 6 is just the list's starting
				// capacity.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				nameValuePairs.add(new BasicNameValuePair("Id", Id));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Only the connect timeout is set, 10000 ms; reading the response has no timeout
				// set here.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// The parsed reply goes into the shared field, which the handler reads directly
				// rather than taking it from msg.obj.
				jsonFitnessInfo = new JSONObject(reuslt1);
			} catch (Exception e) {
				// Any failure, including network errors and reply text that is not JSON, sends
				// MSG_FAILURE and sets tag, so the success message below is skipped.
				progressInfo.dismiss();
				mHandlerFitnessInfo.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = MSG_FAILURE;
			}
			// This dismiss runs on both paths; on failure the dialog was already dismissed inside
			// the catch.
			progressInfo.dismiss();
			if (tag == MSG_SUCCESS)
				mHandlerFitnessInfo.obtainMessage(MSG_SUCCESS, jsonFitnessInfo)
						.sendToTarget();
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerFitnessInfo = new Handler() {
		// getActivity() is null once the fragment is detached; the reply is then dropped so no
		// views or toasts are touched.
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case MSG_SUCCESS:// 获取到数据的成功
				// jsonFitnessInfo is still null only if no reply has ever been parsed.
				if(jsonFitnessInfo != null){
				try {
					JSONArray jsonArray;
					// Any Result other than "Success" is ignored without a message. A missing key
					// throws JSONException and shows the failure toast.
					if (jsonFitnessInfo.getString("Result").equals("Success")) {
						jsonArray = jsonFitnessInfo.getJSONArray("SportsInfo");
						// Each element overwrites the same views, so with several elements the
						// last one wins; an empty array leaves the page unchanged.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							fitnessName.setText(temp.getString("Name"));// 体育健身俱乐部名称
							// The image is loaded only when the Image value is not blank;
							// otherwise the layout's default background stays.
							if(!temp.getString("Image").equals("")){
								mImageLoader.DisplayImage(
										temp.getString("Image"), fitnessImage,
										false);// 体育健身俱乐部的图片
								// Resource id 0 removes the placeholder background once a real
								// image is being loaded.
								fitnessImage.setBackgroundResource(0);
							}
							fitnessMessage.setText(temp
									.getString("Introduction"));// 体育健身俱乐部介绍
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity().getApplication(),
							"获取数据失败", Toast.LENGTH_LONG).show();
				}
				}else{
					Toast.makeText(getActivity().getApplication(),
							"获取失败", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case MSG_FAILURE:// 获取失败
				Toast.makeText(getActivity().getApplication(),
						"获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 体育健身俱乐部班级的获取线程
	 */
	Runnable runnableClass = new Runnable() {
		// Same request pattern as runnableFitnessClubInfo, but posted to classUrl, with the reply
		// stored in jsonClass.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + classUrl);
		HttpResponse httpResponse = null;
		int tag = MSG_SUCCESS;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				nameValuePairs.add(new BasicNameValuePair("Id", Id));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// Any exception above leaves jsonClass unchanged and sends MSG_FAILURE instead.
				jsonClass = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressClass.dismiss();
				mHandlerClass.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = MSG_FAILURE;
			}
			progressClass.dismiss();
			if (tag == MSG_SUCCESS)
				mHandlerClass.obtainMessage(MSG_SUCCESS, jsonClass)
						.sendToTarget();
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerClass = new Handler() {
		// Runs the same checks as mHandlerFitnessInfo, but collects ClassName values for the list.
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case MSG_SUCCESS:// 获取到数据的成功
				if(jsonClass != null){
				try {
					JSONArray jsonArray;
					if (jsonClass.getString("Result").equals("Success")) {
						jsonArray = jsonClass.getJSONArray("SportsInfo");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							// Values are appended, not replaced; because the flag limits the fetch
							// to one run, the list does not receive duplicates.
							className.add(temp.getString("ClassName"));
						}
						// The list is bound only after every name has been added, and only when
						// Result is "Success".
						adapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity().getApplication(),
							"获取数据失败", Toast.LENGTH_LONG).show();
				}
				}else{
					Toast.makeText(getActivity().getApplication(),
							"获取失败", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case MSG_FAILURE:// 获取失败
				Toast.makeText(getActivity().getApplication(),
						"获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 体育健身俱乐部联系方式的获取
	 */
	Runnable runnableContact = new Runnable() {
		// Same request pattern, posted to contactUrl, with the reply stored in jsonContact.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + contactUrl);
		HttpResponse httpResponse = null;
		int tag = MSG_SUCCESS;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				nameValuePairs.add(new BasicNameValuePair("Id", Id));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// Any exception above leaves jsonContact unchanged and sends MSG_FAILURE instead.
				jsonContact = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressContact.dismiss();
				mHandlerContact.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = MSG_FAILURE;
			}
			progressContact.dismiss();
			if (tag == MSG_SUCCESS)
				mHandlerContact.obtainMessage(MSG_SUCCESS, jsonContact)
						.sendToTarget();
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerContact = new Handler() {
		// Fills the contact page and places the map marker from the first reply fetched in
		// onCreateView.
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case MSG_SUCCESS:// 获取到数据的成功
				if(jsonContact != null){
				try {
					JSONArray jsonArray;
					if (jsonContact.getString("Result").equals("Success")) {
						jsonArray = jsonContact.getJSONArray("SportsInfo");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							// The raw strings are kept so the phone and website click listeners
							// can build their intents from them.
							phoneNum.setText(temp.getString("Phone"));
							phoneNumber = temp.getString("Phone");
							website.setText(temp.getString("WebSite"));
							websiteNumber = temp.getString("WebSite");
							address.setText(temp.getString("Address"));
							// BD_Location_X is read as longitude and BD_Location_Y as latitude,
							// then passed to initOverlay in (latitude, longitude) order.
							String longitude = temp.getString("BD_Location_X");
							String latitude = temp.getString("BD_Location_Y");
							// One marker is added for each element of SportsInfo.
							initOverlay(Double.parseDouble(latitude),
									Double.parseDouble(longitude));
						}
						// The class list is rebound here too; if the class reply has not arrived
						// yet, className is still empty.
						adapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity().getApplication(),
							"获取数据失败", Toast.LENGTH_LONG).show();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}}else{
					Toast.makeText(getActivity().getApplication(),
							"获取失败", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case MSG_FAILURE:// 获取失败
				Toast.makeText(getActivity().getApplication(),
						"获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 暂停百度地图
	 */
	@Override
	public void onPause() {
		// The MapView must get the fragment's pause and resume calls to stop and restart its own
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * 恢复百度地图
	 */
	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 释放图片缓存、百度地图和标记图标
	 */
	@Override
	public void onDestroy() {
		// Releases the images cached by ImageLoader, then the map. bd is recycled after
		// mMapView.onDestroy, so the marker icon is freed only once the map that uses it is gone.
		mImageLoader.clearCacheFromMemoryCache();
		mMapView.onDestroy();
		super.onDestroy();
		bd.recycle();
	}

}
