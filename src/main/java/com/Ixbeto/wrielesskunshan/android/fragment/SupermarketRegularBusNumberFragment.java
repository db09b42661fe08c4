/*
 * Lists the regular bus numbers of one bus line and reports a tapped one to the host activity.
 * onCreateView inflates the list and immediately starts SupermarketRegularBusNumberHttp with the
 * current busLineId, so setBusLineId has to be called before the view is created. A tap maps its
 * row position to the helper's bus number id list and goes to the activity through
 * SupermarketRegularBusNumberFragmentClickListener.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.SupermarketRegularBusNumberHttp;

public class SupermarketRegularBusNumberFragment extends Fragment{
	
	private ListView busNumberItems;
	
	private SupermarketRegularBusNumberHttp supermarketRegularBusNumberHttp;
	private String busLineId;
	
	private SupermarketRegularBusNumberFragmentClickListener supermarketRegularBusNumberFragmentClickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casts the host activity once; it must implement the callback interface, or attaching
		// fails with ClassCastException.
		if (supermarketRegularBusNumberFragmentClickListener==null) {
			supermarketRegularBusNumberFragmentClickListener=(SupermarketRegularBusNumberFragmentClickListener)activity;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.supermarket_regular_bus_numbe_fragment_layout, null);
		busNumberItems=(ListView) view.findViewById(R.id.supermarket_regular_bus_number_items);
		getRegularBusNumber();
		click();
		return view;
	}

	private void click() {
		busNumberItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The position indexes the bus number id list of the helper created in
					// onCreateView.
					supermarketRegularBusNumberFragmentClickListener.supermarketRegularBusNumberFragmentClickListener(supermarketRegularBusNumberHttp.getBusNumberId().get(position));
			}
		});
		
	}

	/**
	 * The value is only read when the view is created, so a later call does not change rows that
	 * were already requested.
	 */
	public void setBusLineId(String busLineId) {
		this.busLineId = busLineId;
	}

	private void getRegularBusNumber() {
		supermarketRegularBusNumberHttp=new SupermarketRegularBusNumberHttp(busNumberItems, busLineId, getActivity());
		supermarketRegularBusNumberHttp.getRegularBusNumber();
	}
	
	public interface SupermarketRegularBusNumberFragmentClickListener{
		/**
		 * Receives the id of the tapped bus number.
		 */
		void supermarketRegularBusNumberFragmentClickListener(String busNumberId);
	}
	

}
