/*
 * Shows one supermarket store and the bus lines serving it, loaded only after the device's
 * location is known. onCreateView binds the views, installs the click handlers and starts a Baidu
 * LocationClient. The first fix stores latitude and longitude, stops the client and calls init,
 * which passes the store id, the coordinates and the target views to SupermarketCarListHttp to
 * fetch and fill them. Taps on the map image or on a bus line go to the host activity through
 * SupermarketCarListFragmentClickListener. The activity must therefore implement that interface,
 * and setStoreId must be called before the first fix arrives.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.SupermarketCarListHttp;
import com.Ixbeto.wrielesskunshan.util.ListViewForScrollView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;

public class SupermarketCarListFragment extends Fragment{
	
	private ListViewForScrollView listView;
	
	private ImageView storeImage;
	private TextView storeAddress;
	private TextView storeDistance;
	private TextView storePhone;
	private SupermarketCarListFragmentClickListener supermarketCarListFragmentClickListener;
	private TextView storeName;
	private TextView storeOpenTime;
	private ScrollView scrollview;
	private ImageView baiduMap;
	private Double longitude;
	private Double latitude;
	private String storeId;
	
	
	private SupermarketCarListHttp supermarketCarListHttp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity is cast once to the callback interface; an activity that does not
		// implement it fails here with ClassCastException.
		if (supermarketCarListFragmentClickListener==null) {
			supermarketCarListFragmentClickListener=(SupermarketCarListFragmentClickListener) activity;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_supermarket_car_list, null);
		listView=(ListViewForScrollView) view.findViewById(R.id.supermarket_car_list_store_bus_line);
		storeImage=(ImageView) view.findViewById(R.id.supermarket_car_list_store_image);
		storeAddress=(TextView) view.findViewById(R.id.supermarket_car_list_store_address);
		storeDistance=(TextView) view.findViewById(R.id.supermarket_car_list_store_distance);
		storePhone=(TextView) view.findViewById(R.id.supermarket_car_list_store_phone);
		// This title view comes from the activity's layout, not the fragment's, so the activity
		// must contain it.
		storeName=(TextView)getActivity().findViewById(R.id.supermarket_title);
		storeOpenTime=(TextView) view.findViewById(R.id.supermarket_car_list_store_business_hours);
		scrollview=(ScrollView) view.findViewById(R.id.supermarket_car_list_store_scrollview);
		baiduMap=(ImageView) view.findViewById(R.id.supermarket_car_list_store_baidu_map);
		click();
		myLocation();
		return view;
	}

	private void click() {
		storePhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the shown number filled in; it does not
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, 
						  Uri.parse("tel:" + storePhone.getText().toString())); 
				startActivity(intent);
			}
		});
		
		baiduMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before the first location fix there is no store to show yet.
				if (supermarketCarListHttp == null) {
					return;
				}
				// Overwrites the fields that held the device fix with the store's coordinates from
				// the loaded result, so the callback carries the store position.
				longitude=Double.valueOf(supermarketCarListHttp.getLongitude());
				latitude=Double.valueOf(supermarketCarListHttp.getLatitude());
				// The title text is passed twice, once as leftTitle and once as storeName.
				supermarketCarListFragmentClickListener.supermarketCarListFragmentClickListener(storeName.getText().toString(),storeName.getText().toString(), storeDistance.getText().toString(), storePhone.getText().toString(), storeAddress.getText().toString(),latitude.toString(),longitude.toString());
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The position indexes the line id list of the loaded result, which exists
					// only after the first fix has run init.
					supermarketCarListFragmentClickListener.supermarketCarListItemsClickListener(supermarketCarListHttp.getLineId().get(position));
			}
		});
		
	}

	/**
	 * Runs from the location callback, so latitude and longitude are already set. storeId must
	 * have been supplied through setStoreId beforehand. Scrolling to 0,0 returns the view to the
	 * top of the store details.
	 */
	private void init() {
		supermarketCarListHttp=new SupermarketCarListHttp(listView, storeId, latitude.toString(),longitude.toString(), storeImage, storeAddress, storeDistance, storePhone, storeOpenTime, storeName, getActivity());
		supermarketCarListHttp.getBusList();
		scrollview.smoothScrollTo(0, 0);
	}
	
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
    
	/**
	 * Requests GPS fixes in bd09ll coordinates, with a scan span of 1000 ms between fixes.
	 */
	private void myLocation() {
    	mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
        mLocClient.start();
	}
	
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			longitude=location.getLongitude();
			latitude=location.getLatitude();
			// Stopping before init keeps the periodic scan from repeating the load on every later
			// fix.
			mLocClient.stop();
			init();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	BitmapDescriptor mCurrentMarker;
	
	public interface SupermarketCarListFragmentClickListener{
		/**
		 * Receives the line id of the tapped bus line.
		 */
		void supermarketCarListItemsClickListener(String lineId);
		/**
		 * Receives the store details as read from the on-screen text, plus the store's latitude
		 * and longitude as strings.
		 */
		void supermarketCarListFragmentClickListener(String leftTitle, String storeName, String storeDistance,String storePhone,String storeAddress,String latitude,String longitude);
	}
}
