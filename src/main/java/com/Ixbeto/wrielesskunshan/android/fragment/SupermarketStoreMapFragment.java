/*
 * Displays a store's location on a Baidu map with a marker, plus its address and phone number in
 * two text views. Callers pass the latitude, longitude, address and phone as strings through the
 * setters before the view is created. onCreateView then sets the map zoom, places the marker and
 * centers the map on it, and fills the text views. The map view's pause and resume calls follow
 * the fragment lifecycle.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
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

/**
 * 门店联系（显示地图，联系地址，联系电话）
 *
 */
public class SupermarketStoreMapFragment extends Fragment {
	
	private MapView mMapView;     
	private BaiduMap mBaiduMap; 
	private TextView contactAddress;
	private TextView contactPhoneNum;
	private String storeAddress;
	private String storePhoneNum;
	private String latitude;
	private String longitude;
	private Marker mMarker;
	/**
	 * Marker icon, built once when the fragment object is created and reused for the overlay.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka); 
	

	public View onCreateView(LayoutInflater inflater,ViewGroup viewGroup,Bundle bundle){
		
		View view=inflater.inflate(R.layout.supermarket_store_contact, null);
		mMapView=(MapView)view.findViewById(R.id.bmapsView_supermarket_store_contact);
		contactAddress=(TextView) view.findViewById(R.id.supermarket_store_contact_address);
		contactPhoneNum=(TextView) view.findViewById(R.id.supermarket_store_contact_phone_number);
		
		initMap();
		// Both coordinate strings are parsed here, so setLatitude and setLongitude must have been
		// called first: a null string throws NullPointerException and non-numeric text throws
		// NumberFormatException. initMap has to run before this line because initOverlay uses the
		// mBaiduMap that initMap assigns.
		initOverlay(Double.parseDouble(latitude), Double.parseDouble(longitude));
		init();
		return view;
	}
	
	private void init(){
		contactAddress.setText(storeAddress);
		contactPhoneNum.setText(storePhoneNum);
	}

	public void setLatitude(String latitude){
		
		this.latitude=latitude;
	}
	
	public void setLongitude(String longitude){
		
		this.longitude=longitude;
	}
	
	public void setStoreAddress(String storeAddress){
		
		this.storeAddress=storeAddress;
	}
	
	
	
	public void setStorePhoneNum(String storePhoneNum){
		this.storePhoneNum=storePhoneNum;
	}
	
	private void initMap(){
		mBaiduMap= mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);//设置缩放级别为14
		mBaiduMap.setMapStatus(msu);
	}

	public void initOverlay(Double lat, Double lng) {
			LatLng llA = new LatLng(lat,lng);
			//describe the overlay
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd)
					.zIndex(9);
			
			//add overlay
			mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
			
			// A bounds built only from the single point llA has llA as its center, so the map ends
			// up centered exactly on the marker.
			LatLngBounds bounds = new LatLngBounds.Builder()
			.include(llA).include(llA).build();
			// 设置地图中心点
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
			mBaiduMap.setMapStatus(u);
	}
	
	@Override
	public void onPause() {
		//在fragment执行onPause时执行mMapView. onPause (),实现地图生命周期管理     
		mMapView.onPause();
		super.onPause();
	}
	@Override
	public void onResume() {
		//在fragment执行onResume时执行mMapView. onResume (),实现地图生命周期管理  
		mMapView.onResume();
		super.onResume();
	}

	
}
