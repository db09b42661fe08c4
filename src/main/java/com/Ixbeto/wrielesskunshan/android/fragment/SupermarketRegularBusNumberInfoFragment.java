/*
 * Shows the stations of one regular bus number in a list. The view is inflated, its ListView is
 * looked up, and the loading is handed to SupermarketRegularBusNumberInfoHttp together with the
 * bus number id and the hosting activity. The id must be set through setRegularBusNumberId before
 * the fragment creates its view, because the request is built and started inside onCreateView.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.SupermarketRegularBusNumberInfoHttp;

public class SupermarketRegularBusNumberInfoFragment extends Fragment {

	private String regularBusNumberId;
	private ListView RegularBusStationItems;
	private SupermarketRegularBusNumberInfoHttp supermarketRegularBusNumberInfoHttp;
	
	public View onCreateView(LayoutInflater inflater,ViewGroup viewGroup,Bundle bundle){
		
		View view=inflater.inflate(R.layout.supermarket_regular_bus_number_info_fragment_layout, null);
		RegularBusStationItems=(ListView) view.findViewById(R.id.supermarket_regular_bus_number_info_items);
		
		getRegularBusNumberInfo();
		return view;
		
	}
	
	public void setRegularBusNumberId(String regularBusNumberId){
		
		this.regularBusNumberId=regularBusNumberId;
	}
	
	private void getRegularBusNumberInfo(){
		
		supermarketRegularBusNumberInfoHttp=new SupermarketRegularBusNumberInfoHttp(RegularBusStationItems, regularBusNumberId, getActivity());
		supermarketRegularBusNumberInfoHttp.getRegularBusNumberInfo();
		
	}
	
}
