/*
 * Shows one law firm's introduction and contact details on two pages of a ViewPager, which the
 * user can switch by swiping or by tapping two tab labels. onCreateView inflates both pages, sets
 * up the pager, the placeholder image and the map zoom, then starts a background thread that POSTs
 * the firm's Id to the introduction endpoint. Each worker thread parses the reply into the shared
 * jsonObject field and posts a message to its Handler, which fills the views on the main thread.
 * Contact info is fetched only the first time page 1 is shown. That reply fills the text fields
 * and places a map marker at the returned coordinates.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
 * InflateParams is suppressed because every layout here is inflated with a null root.
 */
@SuppressLint("InflateParams")
public class LegalFirmInfoFragment extends Fragment implements
		OnClickListener {

	/**
	 * Holds the about page at index 0 and the contact page at index 1, in the order
	 * viewpagerAdapter adds them.
	 */
	private ViewPager legalFirmViewpager;
	private List<View> viewList = new ArrayList<View>();
	private View aboutUs;
	private View contactUs;
	private ImageView legalFirmImage;
	private TextView legalFirmInfo;
	private TextView aboutUsButton;
	private TextView contactUsButton;
	
	//联系我们的控件
	private TextView legalFirmAddress;
	private TextView legalFirmPhoneNumber;
	private TextView legalFirmFax;
	private TextView legalFirmWeb;
	private TextView legalFirmEmail;
	
	
	/**
	 * Used only for getUrl(), which supplies the prefix for both relative endpoint paths below.
	 */
	private KSApplication ksApplication=new KSApplication();
	/**
	 * Both paths are appended to ksApplication.getUrl() when the runnables are initialised; they
	 * are declared above the runnables, so they are already set at that point.
	 */
	private String url="/Law.aspx?interface=get_law_firm_introduction";
	private String urlContract="/Law.aspx?interface=get_law_firm_contact_info";
	/**
	 * Sent as law_firm_identify in both requests and read by the worker threads when they run, so
	 * setId must be called before the view is created.
	 */
	private String Id;//律所识别
	/**
	 * Written by both worker threads and read by both handlers. The handlers read this field, not
	 * msg.obj, so they parse whichever reply was stored last.
	 */
	private JSONObject jsonObject;//用于接收json数据
	
	private MapView mMapView ;
	private BaiduMap mBaiduMap;
	/**
	 * Created when the fragment is constructed, used for every marker, and recycled in onDestroy.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    /**
     * Only the most recent marker is kept here; earlier overlays stay on the map.
     */
    private Marker mMarker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.legal_film_info_fragment_layout, null);
		aboutUsButton=(TextView)view.findViewById(R.id.legal_film_info_fragment_layout_about_us);
		contactUsButton=(TextView)view.findViewById(R.id.legal_film_info_fragment_layout_contract_us);
		
		legalFirmViewpager=(ViewPager)view.findViewById(R.id.legal_film_info_fragment_layout_viewpager);
		aboutUs=inflater.inflate(R.layout.legal_film_info_fragment_layout_about_us_layout, null);
		legalFirmImage=(ImageView)aboutUs.findViewById(R.id.legal_firm_info_about_firm_image);
		legalFirmInfo=(TextView)aboutUs.findViewById(R.id.legal_firm_info_about_firm_message);
		
		contactUs=inflater.inflate(R.layout.legal_film_info_fragment_layout_contract_us_layout, null);
		legalFirmAddress=(TextView)contactUs.findViewById(R.id.legal_firm_info_contact_us_address);
		legalFirmPhoneNumber=(TextView)contactUs.findViewById(R.id.legal_firm_info_contact_us_phone_number);
		legalFirmFax=(TextView)contactUs.findViewById(R.id.legal_firm_info_contact_us_fax_number);
		legalFirmWeb=(TextView)contactUs.findViewById(R.id.legal_firm_info_contact_us_web);
		legalFirmEmail=(TextView)contactUs.findViewById(R.id.legal_firm_info_contact_us_email);
		mMapView=(MapView)contactUs.findViewById(R.id.legal_firm_info_contact_us_map);
		
		// Order matters: the pager needs both pages inflated, init must create mImageLoader before
		// the intro handler uses it, and initMap must set mBaiduMap before initOverlay can run.
		viewpagerAdapter();
		init();
		initMap();
		getInfo();
		click();
		return view;
	}

	/**
	 * Must be called before onCreateView, because getInfo starts the first request from there.
	 */
	public void setId(String Id){
		this.Id=Id;
	}
	
	
	private void viewpagerAdapter(){
		// The order of these adds fixes the page indices that onClick and MyPageListener rely on.
		viewList.add(aboutUs);
		viewList.add(contactUs);

		legalFirmViewpager.setAdapter(new MyPagerAdapter(viewList));
		legalFirmViewpager.setOnPageChangeListener(new MyPageListener());
	}
	 
	private void click(){
		aboutUsButton.setOnClickListener(this);
		contactUsButton.setOnClickListener(this); 
	}
	
	private void init(){
		// Created here so the success handler can display the downloaded image into
		// legalFirmImage.
		mImageLoader=new ImageLoader(getActivity(), 500);
		imageSaveMemory=new ImageSaveMemory();
		// A placeholder that stays visible until the network image replaces it, or for good if the
		// request fails.
		legalFirmImage.setImageBitmap(imageSaveMemory.readBitMap(
				getActivity(), R.drawable.law_default_image));//设置默认图标
	}
	
	

	@Override
	public void onClick(View v) {
		// Each tab switches the page and restyles both labels: the chosen one gets the pressed
		// background and the highlight colour, the other gets the plain background and the grey
		// colour.
		switch (v.getId()) {
		case R.id.legal_film_info_fragment_layout_about_us:
			legalFirmViewpager.setCurrentItem(0);
			aboutUsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			contactUsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			aboutUsButton.setTextColor(0xFF53BDBD);
			contactUsButton.setTextColor(0xFF767676);
			break;
			
		case R.id.legal_film_info_fragment_layout_contract_us:
			legalFirmViewpager.setCurrentItem(1);
			// Whichever of onClick or onPageSelected checks flag first starts the fetch; clearing
			// flag before the call stops the other path from starting a second request.
			if(flag){
				flag=false;
				getContract();
			}
			aboutUsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			contactUsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			aboutUsButton.setTextColor(0xFF767676);
			contactUsButton.setTextColor(0xFF53BDBD);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the tab styling in sync when the user swipes, and starts the one-time contact fetch
	 * the first time page 1 is selected.
	 */
	class MyPageListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Only indices 0 and 1 exist, because the pager holds two pages.
			if(arg0==0){
				aboutUsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				contactUsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				aboutUsButton.setTextColor(0xFF53BDBD);
				contactUsButton.setTextColor(0xFF767676);
			}else if(arg0==1){
				if(flag){
					flag=false;
					getContract();
				}
				aboutUsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				contactUsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				aboutUsButton.setTextColor(0xFF767676);
				contactUsButton.setTextColor(0xFF53BDBD);
			}
		}
		
	}
	
	/*获取数据*/
	private ProgressDialog progressDialog;//加载循环圈
	private ImageSaveMemory imageSaveMemory;//内存储存数据
	private ImageLoader mImageLoader;//加载网络图片
	private Thread mThread;//线程
	/**
	 * Starts true and is only ever set to false, so showing page 1 again later does not repeat the
	 * contact request.
	 */
	private Boolean flag=true;//标记是否第一次调用获取地图数据接口
	
	private void getInfo(){//获取律所的简介信息
		// Indeterminate dialog shown on the main thread; it is dismissed by the worker thread on
		// both success and failure.
		progressDialog=ProgressDialog.show(getActivity(), "获取数据中请稍后", "获取中...", true);
		mThread=new Thread(runnable);
		mThread.start();
	}
	
	/**
	 * Reads the field once into a local, so the null check and the dismiss act on the same dialog
	 * even if getContract replaces progressDialog in between.
	 */
	private void dismissProgress(){
		ProgressDialog dialog=progressDialog;
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	private void getContract(){//获取律所的联系地址
		// Replaces the progressDialog and mThread references, using the same pattern as getInfo
		// but a different runnable and handler.
		progressDialog=ProgressDialog.show(getActivity(), "获取数据中请稍后", "获取中...", true);
		mThread=new Thread(runnableContract);
		mThread.start();
	}
	
	/*-------------------------------------------获取律所的简介信息----------------------------------------------*/

	Runnable runnable = new Runnable() {

		// The client and the POST are built once when the fragment is constructed and reused on
		// every run of this runnable.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;

		// 0 means the request and parse succeeded; the catch block sets it to 1 so that no success
		// message is sent after a failure.
		int tag = 0;

		@Override
		public void run() {
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				
				nameValuePairs.add(new BasicNameValuePair("law_firm_identify", Id));
								
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				// Connection timeout of 10000 ms, i.e. 10 seconds, for establishing the
				// connection.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

				httpResponse = httpClient.execute(httppost);

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// Any failure, such as a network error or a body that is not JSON, ends in the
				// catch block below.
				jsonObject = new JSONObject(reuslt1);

			} catch (Exception e) {
				dismissProgress();
				// Posts MSG_FAILURE so the toast is shown on the main thread.
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			// Runs on both the success path and the failure path.
			dismissProgress();
			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();

			}
		}
	};

	/**
	 * These codes only distinguish the branch in each handler's switch.
	 */
	private static final int MSG_FAILURE = 1;
	private static final int MSG_SUCCESS = 0;

	/**
	 * Created with the no-argument constructor while the fragment is constructed, so it is bound
	 * to that thread's looper and handleMessage can touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// If nothing was parsed, no view changes and no toast is shown.
				if (jsonObject != null) {
					try {
						// getString turns a JSON boolean into text, so both true and "true" pass
						// this check.
						if (jsonObject.getString("result").equals("true")) {
							// A missing key throws JSONException, which the catch block below
							// reports with the same toast.
							JSONObject json=jsonObject.getJSONObject("lawFirmIntroduction");
							//设置律所图片
							mImageLoader.DisplayImage(json.getString("shortcutImageUrl"), legalFirmImage, false);
							//设置律所简介
							legalFirmInfo.setText(json.getString("introduction"));
						} else {
							// Uses the application context for the toast; getActivity() must still
							// be non-null when the message arrives.
							Toast.makeText(getActivity().getApplication(), "获取数据失败",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity().getApplication(), "获取数据失败",
								Toast.LENGTH_LONG).show();
					}
				}
				break;

			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/*-------------------------------------------获取律所的联系信息----------------------------------------------*/
	Runnable runnableContract = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlContract);
		HttpResponse httpResponse = null;

		int tag = 0;

		@Override
		public void run() {
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				
				nameValuePairs.add(new BasicNameValuePair("law_firm_identify", Id));
				nameValuePairs.add(new BasicNameValuePair("map_type", "baidu_map"));
				
								
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

				httpResponse = httpClient.execute(httppost);

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt1);

			} catch (Exception e) {
				dismissProgress();
				mHandlerContract.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			dismissProgress();
			if (tag == 0) {
				mHandlerContract.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();

			}
		}
	};
	
	/**
	 * Same flow as mHandler, but it fills the contact page and the map.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerContract = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				if (jsonObject != null) {
					try {
						// Any result other than true updates nothing and, unlike the intro
						// handler, shows no toast.
						if (jsonObject.getString("result").equals("true")) {
							JSONObject json=jsonObject.getJSONObject("lawFirmContactInfo");
							legalFirmAddress.setText(json.getString("address"));
							legalFirmPhoneNumber.setText(json.getString("phone"));
							legalFirmFax.setText(json.getString("fax"));
							legalFirmWeb.setText(json.getString("website"));
							legalFirmEmail.setText(json.getString("email"));
							// The coordinates arrive as strings; if parsing fails, the text fields
							// set above keep their values and no marker is added.
							String longitude=json.getString("longitude");
							String latitude=json.getString("latitude");
							
							// Latitude comes first, matching the parameter order of initOverlay.
							initOverlay(Double.parseDouble(latitude),Double.parseDouble(longitude));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				break;

			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	
/*-------------------------------------------地图相关内容--------------------------------------------------*/
	private void initMap(){
		mBaiduMap = mMapView.getMap();
		// Zoom level 14 is set once here; initOverlay only moves the centre, so this zoom is kept.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
        mBaiduMap.setMapStatus(u);
	}
	
	public void initOverlay(Double latitude,Double longitude) {
		LatLng ll=new LatLng(latitude,longitude);
		
        // zIndex 9 controls how this marker is drawn relative to other overlays.
        OverlayOptions ooA = new MarkerOptions().position(ll).icon(bd).zIndex(9);
        mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
        
        // The bounds include the same point twice, so their centre is ll itself and the map
        // centres on the marker.
        LatLngBounds bounds=new LatLngBounds.Builder().include(ll).
        		include(ll).build();
        MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
        mBaiduMap.setMapStatus(u1);
    }
	
	
	/*生命周期*/
	@Override
	public void onPause() {
		// Forwards the fragment's lifecycle to the MapView, as the map SDK expects.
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
		// Clears the image cache, destroys the map and drops references to the reply, thread and
		// dialog before the fragment is destroyed.
		mImageLoader.clearCacheFromMemoryCache();
		mMapView.onDestroy();
		
		jsonObject=null;
		mThread=null;
		progressDialog=null;
		
		System.gc();
		
		super.onDestroy();
		// The shared marker icon is released last, after the map has been destroyed.
		bd.recycle();
	}
}
