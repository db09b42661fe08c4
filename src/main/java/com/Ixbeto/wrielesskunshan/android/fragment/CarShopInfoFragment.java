/*
 * Shows one car shop in two swipeable pages: an introduction page with name, text and photo, and a
 * contact page with address, phone, website, email and a map marker. onCreateView inflates both
 * pages into a ViewPager, wires the two tab buttons and starts a background POST carrying shopId,
 * so setShopId has to be called before the view is created. Each request runs on its own Thread,
 * stores the parsed reply in the shared jsonObject field and posts to a Handler, which fills the
 * views on the main thread. The contact request and the map setup run only on the first switch to
 * page 1, guarded by tabFlag.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both tab buttons, and onClick and MyPageListener keep the button
 * styling in step with the visible page.
 */
@SuppressLint("InflateParams")
public class CarShopInfoFragment extends Fragment implements View.OnClickListener {

	private ViewPager shopViewpager;
	private TextView shopMessageButton;
	private TextView shopContactButton;

	/**
	 * Message codes shared by both handlers: MSG_SUCCESS carries the parsed reply and MSG_FAILURE
	 * leads to an error toast.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;

	/**
	 * Pages handed to MyPagerAdapter; index 0 is the introduction page and index 1 the contact
	 * page, and onClick and onPageSelected rely on that order.
	 */
	private List<View> viewListViewpager = new ArrayList<View>();
	private View shopMessage;
	private View shopContact;
	private TextView shopName;
	private TextView shopMessageInfo;
	private ImageView shopImage;
	/**
	 * Placeholder image, read once in init and shown before the remote photo loads.
	 */
	private Bitmap bitmap;
	private ImageSaveMemory imageSaveMemory;
	private String shopPhotoUrl;

	private TextView shopAddress;
	private TextView shopPhoneNum;
	private TextView shopWebsite;
	private TextView shopEmail;
	private MapView mMapView;

	private BaiduMap mBaiduMap;

	/**
	 * Sent as the Id form field of both requests; it stays null unless setShopId runs before
	 * onCreateView.
	 */
	private String shopId;
	private KSApplication ksApplication = new KSApplication();
	private ProgressDialog progressDialog;
	/**
	 * Written by both worker threads and read back by both handlers from this field rather than
	 * from the message object.
	 */
	private JSONObject jsonObject;
	/**
	 * Request paths appended to ksApplication.getUrl(): url for the introduction page and
	 * urlContact for the contact page.
	 */
	private String url = "/car.aspx?flag=4SDetail";
	private String urlContact = "/car.aspx?flag=4SDetail_BD";
	private Thread mThread;
	private ImageLoader mImageLoader = new ImageLoader(getActivity(), 500);

	/**
	 * Marker icon used by initOverlay and recycled in onDestroy.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);

	private Marker mMarker;
	/**
	 * True until the contact page is first shown; the tab click and the page listener both clear
	 * it, so the map setup and contact request happen at most once.
	 */
	private Boolean tabFlag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, hence the InflateParams suppression on the class.
		View view = inflater.inflate(
				R.layout.car_shop_info_fragment_layout, null);
		shopMessageButton = (TextView) view
				.findViewById(R.id.car_shop_fragment_layout_car_message);
		shopContactButton = (TextView) view
				.findViewById(R.id.car_shop_fragment_layout_car_shop);
		shopViewpager = (ViewPager) view
				.findViewById(R.id.car_shop_fragment_layout_viewpager);

		// Both pages are inflated separately and kept as fields so the handlers can fill their
		// views later.
		shopMessage = inflater.inflate(
				R.layout.car_shop_info_fragment_layout_message, null);
		shopName = (TextView) shopMessage
				.findViewById(R.id.car_shop_info_shop);
		shopMessageInfo = (TextView) shopMessage
				.findViewById(R.id.car_shop_info_shop_message);
		shopImage = (ImageView) shopMessage
				.findViewById(R.id.car_shop_info_shop_image);
		shopContact = inflater.inflate(
				R.layout.car_shop_info_fragment_layout_contract, null);
		mMapView = (MapView) shopContact
				.findViewById(R.id.bmapsView_car_shop);
		shopAddress = (TextView) shopContact
				.findViewById(R.id.car_shop_info_shop_address);
		shopPhoneNum = (TextView) shopContact
				.findViewById(R.id.car_shop_info_shop_contact_number);
		shopWebsite = (TextView) shopContact
				.findViewById(R.id.car_shop_info_shop_official_website);
		shopEmail = (TextView) shopContact
				.findViewById(R.id.car_shop_info_shop_email);
		// The pager gets its pages before the click listeners are wired, and the introduction
		// request starts last, once every view it will fill exists.
		viewpagerAdapter();
		init();
		click();
		getShopInfo();
		return view;
	}

	private void click() {
		shopMessageButton.setOnClickListener(this);
		shopContactButton.setOnClickListener(this);
	}

	private void viewpagerAdapter() {
		viewListViewpager.add(shopMessage);
		viewListViewpager.add(shopContact);
		shopViewpager.setAdapter(new MyPagerAdapter(viewListViewpager));
		shopViewpager.setOnPageChangeListener(new MyPageListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_shop_fragment_layout_car_message:
			// setCurrentItem also fires onPageSelected when the page changes, so the styling below
			// repeats what MyPageListener does.
			shopViewpager.setCurrentItem(0);
			shopMessageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			shopContactButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			// The selected tab gets text colour 0xFF53BDBD and the other 0xFF767676;
			// MyPageListener uses the same pair.
			shopMessageButton.setTextColor(0xFF53BDBD);
			shopContactButton.setTextColor(0xFF767676);
			break;
		case R.id.car_shop_fragment_layout_car_shop:
			shopViewpager.setCurrentItem(1);
			if(tabFlag){
				initMap();
				getShopContact();
				tabFlag = false;
			}
			shopMessageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			shopContactButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			shopMessageButton.setTextColor(0xFF767676);
			shopContactButton.setTextColor(0xFF53BDBD);
			break;
		}
	}
	/**
	 * Caches the BaiduMap and sets zoom level 14; it must run before initOverlay, which adds the
	 * marker to mBaiduMap.
	 */
	private void initMap() {
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
	}
	/**
	 * Keeps the tab buttons in step when the user swipes instead of tapping; only onPageSelected
	 * does any work.
	 */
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
				shopMessageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				shopContactButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				shopMessageButton.setTextColor(0xFF53BDBD);
				shopContactButton.setTextColor(0xFF767676);
			} else if (arg0 == 1) {
				// Swiping to page 1 triggers the same one-time setup as tapping the contact tab.
				if(tabFlag){
					initMap();
					getShopContact();
					tabFlag = false;
				}
				shopMessageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				shopContactButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				shopMessageButton.setTextColor(0xFF767676);
				shopContactButton.setTextColor(0xFF53BDBD);
			}

		}

	}

	private void init() {
		imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(getActivity(),
				R.drawable.car_default_image);
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	/**
	 * Shows an indeterminate dialog and starts the introduction request on a new Thread; the reply
	 * comes back through mHandler.
	 */
	private void getShopInfo() {
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * Same flow for the contact request, replacing progressDialog and mThread with the new ones;
	 * the reply comes back through mHandlerContact.
	 */
	private void getShopContact() {
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnableContact);
		mThread.start();
	}

	/**
	 * Called from the worker threads after each request; the null check covers a dialog that was
	 * never created.
	 */
	private void dismissProgressDialog() {
		ProgressDialog dialog = progressDialog;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Worker for the introduction request. The client and request are built when the fragment is
	 * constructed, so ksApplication.getUrl() is read then, not when run executes.
	 */
	Runnable runnable = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ url);
		HttpResponse httpResponse = null;
		// Set to 1 when the request or the parsing throws, which suppresses the success message
		// below.
		int tag = 0;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				nameValuePairs.add(new BasicNameValuePair("Id", shopId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Connection timeout of 10000 ms, that is 10 seconds, set before execute.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// Any failure here, including a body that is not JSON, is caught below and
				// reported as MSG_FAILURE.
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				dismissProgressDialog();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			// Runs on both paths, so after an exception the dialog is dismissed twice.
			dismissProgressDialog();
			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};

	/**
	 * Bound to the thread that creates the fragment, normally the main thread, so it may update
	 * views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// Only the first CarInfo entry is used; a Result other than Success leaves the
				// page unchanged, and a missing key only prints a stack trace.
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("Result").equals("Success")) {
							JSONObject temp = jsonObject
									.getJSONArray("CarInfo").getJSONObject(0);
							shopName.setText(temp.getString("Name"));
							shopMessageInfo
									.setText(temp.getString("Introduction"));
							shopPhotoUrl = temp.getString("Image");
							// The placeholder shows first, and ImageLoader then replaces it with
							// the photo at shopPhotoUrl.
							shopImage.setImageBitmap(bitmap);
							mImageLoader.DisplayImage(shopPhotoUrl, shopImage,
									false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Worker for the contact request, with the same flow as runnable but against urlContact; on an
	 * exception it only dismisses the dialog and posts nothing.
	 */
	Runnable runnableContact = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ urlContact);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				nameValuePairs.add(new BasicNameValuePair("Id", shopId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				dismissProgressDialog();
				tag = 1;
			}
			dismissProgressDialog();
			if (tag == 0) {
				mHandlerContact.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};

	/**
	 * Fills the contact page and places the map marker on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerContact = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("Result").equals("Success")) {
							JSONObject temp = jsonObject
									.getJSONArray("CarInfo").getJSONObject(0);
							shopAddress.setText("公司地址："+temp.getString("Address"));
							shopPhoneNum.setText(temp.getString("Phone"));
							shopWebsite.setText(temp.getString("Website"));
							shopEmail.setText(temp.getString("Mail"));
							// BD_Location_X is taken as longitude and BD_Location_Y as latitude,
							// and initOverlay takes latitude first; a value that is not a number
							// throws NumberFormatException after the text fields are already set.
							String longitude = temp.getString("BD_Location_X");
							String latitude = temp.getString("BD_Location_Y");
							initOverlay(Double.parseDouble(latitude), Double.parseDouble(longitude));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adds a marker with zIndex 9 at the given point and centres the map on it; it needs mBaiduMap
	 * from initMap.
	 */
	public void initOverlay(Double latitude, Double longitude) {
        
	LatLng ll = new LatLng(latitude, longitude);

	// 构建MarkerOption，用于在地图上添加Marker
	OverlayOptions ooA = new MarkerOptions().position(ll).icon(bd)
	.zIndex(9);
	// 在地图上添加Marker，并显示
	mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
	// The bounds hold a single point, so their centre is that point, and newLatLng moves only the
	// centre, leaving the zoom of 14 from initMap.
	LatLngBounds bounds = new LatLngBounds.Builder().include(ll)
		    .include(ll).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds
		    .getCenter());
		mBaiduMap.setMapStatus(u);
    }
	
	/**
	 * Forwards the fragment lifecycle to the MapView, as the map SDK expects.
	 */
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	/**
	 * Clears references, empties the image loader's memory cache and destroys the map view; bd is
	 * recycled after super.onDestroy, so the icon cannot be used afterwards.
	 */
	@Override
	public void onDestroy() {
		jsonObject = null;
		progressDialog = null;
		mThread = null;
		mImageLoader.clearCacheFromMemoryCache();
		System.gc();
		mMapView.onDestroy();
		super.onDestroy();
		bd.recycle();
	}
}
