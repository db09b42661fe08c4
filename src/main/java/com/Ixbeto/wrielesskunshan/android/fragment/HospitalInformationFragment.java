/*
 * Shows one hospital's details on three swipeable pages: introduction, specialist list and address
 * with a map. onCreateView builds the pages, starts a background POST for the hospital details and
 * wires the tab buttons. The doctor list and the map are set up only when their page is first
 * selected, by tab or by swipe. Each request runs on a new Thread and parses into the shared
 * jsonObject field, and main-thread Handlers then fill the views. The request sends ID when its
 * thread runs, so setID should be called before onCreateView, and a tapped doctor's identify is
 * passed to the host activity.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;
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

@SuppressLint("InflateParams")
public class HospitalInformationFragment extends Fragment implements View.OnClickListener, NoHeaderListView.INListViewListener {
	
	private View expertIntroduction;
	private NoHeaderListView doctorItems;
	/**
	 * Stays null until the first successful doctor response reaches adapterDoctor.
	 */
	private HospitalDoctorItemAdapter adapter;
	
	private View hospitalMessage;
	private TextView hospitalInformation;
	private ImageView hospitalPicture;
	private TextView hospitalName;
	
	private View hospitalAddress;
	private TextView hospitalAddressn;
	private TextView hospitalPhoneNum;
	private MapView mMapView;
	
	/**
	 * Insertion order fixes the page indices used by setCurrentItem and onPageSelected: 0
	 * introduction, 1 experts, 2 address.
	 */
	private List<View> viewList = new ArrayList<View>();
	
	private TextView hospitalMessageButton;
	private TextView expertIntroductionButton;
	private TextView hospitalAddressButton;

	private ViewPager hospitalViewpager;
	// 获取数据
	private List<String> doctorName;
	/**
	 * These five lists run in parallel, so entry i of each describes the same doctor. All are null
	 * until initList runs when the doctor page first opens.
	 */
	private List<String> doctorSection;
	private List<String> doctorJobTitle;
	private List<String> expertsSchedule;
	/**
	 * The item click handler maps a list position to an id through this list.
	 */
	private List<String> doctorId;

	/**
	 * Sent as hospital_identify in both requests.
	 */
	private String ID;
	/**
	 * Paging cursor. It starts at "0", and after each batch it holds the identify of the last
	 * doctor received, which the next request sends as last_identify.
	 */
	private String lastId = "0";
	/**
	 * Kept as the strings from the detail response. They stay null until that response is handled,
	 * and in that case opening the map skips the marker.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Sent as require_count, the number of doctors asked for per page.
	 */
	private String count = "10";
	
	// 等待显示
	private ProgressDialog	progressDialog;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	
	
	/**
	 * Assigned in onAttach by casting the host activity.
	 */
	private HospitalInformationFragmentClickListener hospitalInformationFragmentClickListener;
	
	// 传值
	public interface HospitalInformationFragmentClickListener {
		/**
		 * Receives the identify string of the tapped doctor.
		 */
		public  void doctorInfoClickListener(String xx);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assigned only once, so a later attach keeps the first host.
		if (hospitalInformationFragmentClickListener == null) {
			// Throws ClassCastException if the activity does not implement the interface.
			hospitalInformationFragmentClickListener = (HospitalInformationFragmentClickListener) activity;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hospital_info_fragment_layout, null);
		hospitalMessageButton = (TextView) view.findViewById(R.id.hospital_info_fragment_layout_hospital_message);
		expertIntroductionButton = (TextView) view.findViewById(R.id.hospital_info_fragment_layout_expert_introduction);
		hospitalAddressButton = (TextView) view.findViewById(R.id.hospital_info_fragment_layout_hospital_address);
		hospitalViewpager = (ViewPager) view.findViewById(R.id.hospital_info_fragment_layout_viewpager);
		
		hospitalMessage = inflater.inflate(R.layout.hospital_info_fragment_layout_hospital_message_layout, null);
		hospitalInformation = (TextView) hospitalMessage.findViewById(R.id.hospital_information_tab);
		hospitalPicture = (ImageView) hospitalMessage.findViewById(R.id.image_hospital);
		hospitalName = (TextView) hospitalMessage.findViewById(R.id.hospital_name_tab);
				
		expertIntroduction = inflater.inflate(R.layout.hospital_info_fragment_layout_expert_introduction_layout, null);
		doctorItems = (NoHeaderListView) expertIntroduction.findViewById(R.id.hosptial_specialistInfo_item);
		
		hospitalAddress = inflater.inflate(R.layout.hospital_info_fragment_layout_hospital_address_layout, null);
		mMapView = (MapView) hospitalAddress.findViewById(R.id.bmapsView_hospital_information_map);
		hospitalAddressn = (TextView) hospitalAddress.findViewById(R.id.hospital_information_hospital_address);
		hospitalPhoneNum = (TextView) hospitalAddress.findViewById(R.id.hospital_information_hospital_contact_number);

		// These calls must stay in this order. The pager needs the three page views inflated
		// above, the image loader must exist before the hospital handler uses it, and click()
		// needs doctorItems.
		viewpagerAdapter();
		init();
		getHospitalInfo();
		click();
		return view;
	}

	private void viewpagerAdapter() {
		viewList.add(hospitalMessage);
		viewList.add(expertIntroduction);
		viewList.add(hospitalAddress);
		hospitalViewpager.setAdapter(new MyPagerAdapter(viewList));
		hospitalViewpager.setOnPageChangeListener(new MyPageListener());
	}

	/**
	 * setCurrentItem also fires MyPageListener.onPageSelected when the page changes. The
	 * doctorFlag and mapFlag guards therefore keep the one-time setup from running twice.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hospital_info_fragment_layout_hospital_message:
			
			hospitalViewpager.setCurrentItem(0);
			hospitalMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			expertIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hospitalAddressButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			// Teal 0xff53BDBD marks the selected tab, and gray 0xff767676 marks the others.
			hospitalMessageButton.setTextColor(0xff53BDBD);
			expertIntroductionButton.setTextColor(0xff767676);
			hospitalAddressButton.setTextColor(0xff767676);
			break;

		case R.id.hospital_info_fragment_layout_expert_introduction:
			
			// Checked before setCurrentItem. On the first tap this branch loads the list, and the
			// onPageSelected that follows sees doctorFlag already false.
			if(doctorFlag) {
				initList();
				initListView();
				doctorFlag = false;
			}
			hospitalViewpager.setCurrentItem(1);
			hospitalMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			expertIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			hospitalAddressButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hospitalMessageButton.setTextColor(0xff767676);
			expertIntroductionButton.setTextColor(0xff53BDBD);
			hospitalAddressButton.setTextColor(0xff767676);;
			break;

		case R.id.hospital_info_fragment_layout_hospital_address:
			
			// Here setCurrentItem comes first. On a first visit from another page, onPageSelected
			// runs initMap and clears mapFlag, so the block below is skipped.
			hospitalViewpager.setCurrentItem(2);
			
			if(mapFlag) {
				mapFlag = false;
				initMap();
				// If the details have not arrived yet, no marker is added. Because mapFlag is
				// already false, this step does not run again.
				if(latitude != null) {
					initOverlay(Double.parseDouble(latitude), Double.parseDouble(longitude));	
				}
			}
			hospitalMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			expertIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hospitalAddressButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			hospitalMessageButton.setTextColor(0xff767676);
			expertIntroductionButton.setTextColor(0xff767676);
			hospitalAddressButton.setTextColor(0xff53BDBD);
			break;
		}
	}
	
	/**
	 * Repeats the tab-button logic for swipes, so the styling and lazy setup match whichever way a
	 * page is reached.
	 */
	class MyPageListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the index of the newly selected page.
			if(arg0 == 0) {
				hospitalMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				expertIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hospitalAddressButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hospitalMessageButton.setTextColor(0xff53BDBD);
				expertIntroductionButton.setTextColor(0xff767676);
				hospitalAddressButton.setTextColor(0xff767676);
				
			}else if(arg0 == 1){
				if(doctorFlag) {
					initList();
					initListView();
					doctorFlag = false;
				}
				hospitalMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				expertIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				hospitalAddressButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hospitalMessageButton.setTextColor(0xff767676);
				expertIntroductionButton.setTextColor(0xff53BDBD);
				hospitalAddressButton.setTextColor(0xff767676);;
			}else if(arg0 == 2) {
				if(mapFlag) {
					mapFlag = false;
					initMap();
					if(latitude != null) {
						initOverlay(Double.parseDouble(latitude), Double.parseDouble(longitude));
					}
				}
				hospitalMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				expertIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hospitalAddressButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				hospitalMessageButton.setTextColor(0xff767676);
				expertIntroductionButton.setTextColor(0xff767676);
				hospitalAddressButton.setTextColor(0xff53BDBD);
			}
		}
	}
	
	private void click(){
		hospitalMessageButton.setOnClickListener(this);
		expertIntroductionButton.setOnClickListener(this);
		hospitalAddressButton.setOnClickListener(this);
		
		doctorItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position is used directly as an index into doctorId, which is filled in the
				// same order as the name list shown by the adapter.
				hospitalInformationFragmentClickListener.doctorInfoClickListener(doctorId.get(position));
			}
		});
	}
	
	private void init() {
		// Creates the loader that fetches the hospital picture. onDestroy clears its memory cache.
		mImageLoader = new ImageLoader(getActivity(),500);
	}
	
	public void setID(String iD) {
		ID = iD;
	}
	
	/**
	 * Starts with fresh, empty lists. It runs only while doctorFlag is true, so pages already
	 * loaded are kept.
	 */
	private void initList() {
		doctorName = new ArrayList<String>();
		doctorSection = new ArrayList<String>();
		doctorJobTitle = new ArrayList<String>();
		expertsSchedule = new ArrayList<String>();
		doctorId = new ArrayList<String>();
	}
	
	/**
	 * Called once, after the first successful page. Later pages add items through
	 * adapter.getHospitalDoctorItem() instead.
	 */
	private void adapterDoctor() {
		adapter = new HospitalDoctorItemAdapter(doctorName, doctorSection,
				doctorJobTitle, expertsSchedule, getActivity());
		doctorItems.setAdapter(adapter);
	}
	
	// 首次加载医生列表时为 true
	private Boolean flag = true;
	private JSONObject jsonObject;
	private Handler mListHandler;
	private Boolean mapFlag = true;
	
	private BaiduMap mBaiduMap;
	
	/**
	 * Ends the footer's loading state right after the request starts, not when the response
	 * arrives.
	 */
	private void onLoad() {
		doctorItems.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// A zero delay still queues the work on the main thread, where ProgressDialog.show must
		// run. mListHandler exists only after initListView.
		mListHandler.postDelayed(new Runnable() {
			public void run() {
				getDoctorItems();
				onLoad();
			}
		}, 0);
	}
	
	/**
	 * Turns on pull-to-load and fetches the first page. The listener is registered after the
	 * request starts, and the handler is created after that.
	 */
	private void initListView() {
		doctorItems.setPullLoadEnable(true);
		getDoctorItems();
		doctorItems.setNListViewListener(this);
		mListHandler = new Handler();
	}

	/**
	 * Both paths are appended to the base address returned by ksApplication.getUrl().
	 */
	private String hospitalInfoUrl = "/Medical/Medical.aspx?interface=get_hospital_detail_info";
	private String hospitalDoctorItemsUrl = "/Medical/Medical.aspx?interface=get_hospital_specialist_list";
	
	/**
	 * Field initializers run in textual order, so this must stay above the runnables that call
	 * getUrl() on it.
	 */
	private KSApplication ksApplication = new KSApplication();
	
	private Boolean doctorFlag = true;

	private void getHospitalInfo() {
		// Shows a modal, indeterminate dialog. The field is overwritten on each call, so
		// dismissProgress closes only the newest dialog.
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnableHospital);
		mThread.start();
	}
	
	private void getDoctorItems() {
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnableDoctor);
		mThread.start();
	}
	private void dismissProgress() {
		// Runs on worker threads. The local copy makes the null check and the dismiss use the same
		// reference, even if onDestroy clears the field in between.
		ProgressDialog dialog = progressDialog;
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	private Thread mThread;
	// 获取图片
	private ImageLoader mImageLoader;

	Runnable runnableHospital = new Runnable() {
		
		// The client and the post are built once, when the fragment is constructed, and reused on
		// each run.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ hospitalInfoUrl);
		HttpResponse httpResponse = null;
		String reuslt;
		// 0 means success. The catch sets it to 1, so a failed run sends only MSG_FAILURE.
		int tag = 0;

		public void run() {
			try {	
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("hospital_identify", ID));
				nameValuePairs.add(new BasicNameValuePair("map_type", "baidu_map"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				// 10000 ms gives a 10-second limit on establishing the connection.
				httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				
				httpResponse = httpClient.execute(httppost);
				reuslt = EntityUtils.toString(httpResponse.getEntity());
				// Both runnables store their result in the shared jsonObject field. The handlers
				// read this field, not msg.obj.
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				// Any failure, whether network, I/O or JSON, ends here. dismissProgress then runs
				// again below without harm, because dismiss is repeated on the same dialog.
				dismissProgress();
				mHandlerHospital.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			dismissProgress();
			if(tag == 0) {
				mHandlerHospital.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
			
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerHospital = new Handler() {
		public void handleMessage(Message msg) {
			// The fragment may have detached before the response arrives. In that case the message
			// is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// If "result" is false, nothing is updated. A missing key throws
					// JSONException, which is only logged.
					if (jsonObject.getBoolean("result")) {
						try {
							JSONObject jsonObject2 = jsonObject.getJSONObject("hospitalDetailInfo");
							hospitalInformation.setText(jsonObject2.getString("introduction"));
							hospitalName.setText(jsonObject2.getString("name"));
							// Shows the bundled default image first, and the loader replaces it
							// with the image fetched from detailImageUrl.
							hospitalPicture.setImageBitmap(readBitmap());
							mImageLoader.DisplayImage(jsonObject2.getString("detailImageUrl"), hospitalPicture, false);
							hospitalAddressn.setText(jsonObject2.getString("address"));
							hospitalPhoneNum.setText(jsonObject2.getString("phone"));
							// Stored for later use when the map page opens.
							longitude = jsonObject2.getString("longitude");
							latitude = jsonObject2.getString("latitude");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
				
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	Runnable runnableDoctor = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + hospitalDoctorItemsUrl);
		HttpResponse httpResponse = null;
		String reuslt;
		int tag = 0;

		public void run() {
			// Reset on every run, because this one runnable is reused for every page.
			tag = 0;
			try {	
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("hospital_identify", ID));
				nameValuePairs.add(new BasicNameValuePair("require_count", count));
				nameValuePairs.add(new BasicNameValuePair("last_identify", lastId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				
				httpResponse = httpClient.execute(httppost);
				reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				dismissProgress();
				mHandlerDoctor.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			dismissProgress();
			if(tag == 0) {
				mHandlerDoctor.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerDoctor = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (jsonObject.getBoolean("result")) {
						try {
							JSONArray jsonArray = jsonObject.getJSONArray("hospitalSpecialistInfoList");
							// Each doctor is appended to all five lists and advances lastId. For
							// example, a batch whose last identify is "57" makes the next request
							// send last_identify=57.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								doctorName.add(temp.getString("name"));
								doctorSection.add(temp.getString("department"));
								doctorJobTitle.add(temp.getString("title"));
								expertsSchedule.add(temp.getString("visitingTime"));
								doctorId.add(temp.getString("identify"));
								lastId = temp.getString("identify");
								// On later pages the adapter is already bound. The same doctor is
								// therefore also added to the adapter's own item list, and
								// notifyDataSetChanged then shows it.
								if (!flag) {
									if(jsonArray.length() > 0) {
										HospitalDoctorItem picture = new HospitalDoctorItem(
												temp.getString("name"),
												temp.getString("department"),
												temp.getString("title"),
												temp.getString("visitingTime"));
										adapter.getHospitalDoctorItem().add(picture);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),"数据解析错误", Toast.LENGTH_LONG).show();
						}
						// The first successful page builds and binds the adapter. If that page's
						// result is false, flag stays true and a later page builds it.
						if (flag) {
							adapterDoctor();
							flag = false;
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	//以ID，读取图片
	private Bitmap readBitmap(){
		ImageSaveMemory imageSaveMemory = new ImageSaveMemory();	
		// Loads the bundled default background, which is shown while the real picture downloads.
		return imageSaveMemory.readBitMap(getActivity(),R.drawable.medical_defalut_background);
	}
	
	private void initMap() {
		// Obtained lazily, so initOverlay works only after this has run.
		mBaiduMap = mMapView.getMap();
		// Fixed zoom level 14.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
	}
	
	private Marker mMarker;
	/**
	 * Created once, when the fragment is constructed, and recycled in onDestroy.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	
	public void initOverlay(Double latitude,Double longitude) {
		LatLng ll = new LatLng(latitude, longitude);
		// The marker is drawn with the marka icon at z-index 9.
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(bd).zIndex(9);
		mMarker = (Marker) mBaiduMap.addOverlay(ooA);
		// Including the same point twice gives bounds whose centre is ll itself, so the map pans
		// to the hospital.
		LatLngBounds bounds = new LatLngBounds.Builder().include(ll).include(ll).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
		mBaiduMap.setMapStatus(u);
	}
	
    @Override
    public void onPause() {
        // MapView has no lifecycle of its own, so the fragment forwards pause, resume and destroy
        // to it.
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
		mImageLoader.clearCacheFromMemoryCache();
		// Clearing these fields makes a worker thread that finishes late find no dialog to
		// dismiss. The Handlers also drop messages once getActivity() is null.
		jsonObject = null;
		progressDialog = null;
		mThread = null;
		mMapView.onDestroy();
		super.onDestroy();
		// Released after the map view is destroyed, because markers drawn with this descriptor
		// belong to that map.
		bd.recycle();
	}

}
