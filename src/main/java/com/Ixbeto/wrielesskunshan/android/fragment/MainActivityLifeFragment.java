/*
 * Builds the life tab's tile grid and binds each of its eighteen tiles to a service activity.
 * onCreateView first inflates the layout into the view field, then calls openOnClick once for each
 * tile id. openOnClick looks the tile up in that field, so it must run only after the inflation.
 * Each click launches its activity from the host activity with request code 2, so results come
 * back to the host rather than to this fragment.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.AccumulationFundQuery;
import com.Ixbeto.wrielesskunshan.android.activity.Bus;
import com.Ixbeto.wrielesskunshan.android.activity.CarInformation;
import com.Ixbeto.wrielesskunshan.android.activity.Education;
import com.Ixbeto.wrielesskunshan.android.activity.ElectricityService;
import com.Ixbeto.wrielesskunshan.android.activity.EstateInformation;
import com.Ixbeto.wrielesskunshan.android.activity.ExcellentEnterprise;
import com.Ixbeto.wrielesskunshan.android.activity.Food;
import com.Ixbeto.wrielesskunshan.android.activity.LegalServices;
import com.Ixbeto.wrielesskunshan.android.activity.LifesocialSecurity;
import com.Ixbeto.wrielesskunshan.android.activity.LoveUnion;
import com.Ixbeto.wrielesskunshan.android.activity.Medical;
import com.Ixbeto.wrielesskunshan.android.activity.Movie;
import com.Ixbeto.wrielesskunshan.android.activity.Sports;
import com.Ixbeto.wrielesskunshan.android.activity.Supermarket;
import com.Ixbeto.wrielesskunshan.android.activity.ViolationQuery;
import com.Ixbeto.wrielesskunshan.android.activity.WaterService;
import com.Ixbeto.wrielesskunshan.android.activity.Weather;

/**
 * 生活Fragment: one tile for each city service.
 */
public class MainActivityLifeFragment extends Fragment {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout_ attributes on the layout's root are not turned into
		// layout params here; the container sizes the returned view when it attaches it.
		view = inflater.inflate(R.layout.main_activity_life_fragment_layout, null);
		// Each id must exist in the inflated layout; a missing one makes findViewById return null
		// and openOnClick throw before the view is returned.
		openOnClick(R.id.main_activity_life_supermarket, Supermarket.class);
		openOnClick(R.id.main_activity_life_food, Food.class);
		openOnClick(R.id.main_activity_life_sports, Sports.class);
		openOnClick(R.id.main_activity_life_movie, Movie.class);
		openOnClick(R.id.main_activity_life_car, CarInformation.class);
		openOnClick(R.id.main_activity_life_estate, EstateInformation.class);
		openOnClick(R.id.main_activity_life_health, Medical.class);
		openOnClick(R.id.main_activity_life_education, Education.class);
		openOnClick(R.id.main_activity_life_weather, Weather.class);
		openOnClick(R.id.main_activity_life_water, WaterService.class);
		openOnClick(R.id.main_activity_life_electricity, ElectricityService.class);
		openOnClick(R.id.main_activity_life_illegal, ViolationQuery.class);
		openOnClick(R.id.main_activity_life_bus, Bus.class);
		openOnClick(R.id.main_activity_life_accumulation_fund_query, AccumulationFundQuery.class);
		openOnClick(R.id.main_activity_life_lifesocial_security, LifesocialSecurity.class);
		openOnClick(R.id.main_activity_life_law, LegalServices.class);
		openOnClick(R.id.main_activity_life_love, LoveUnion.class);
		openOnClick(R.id.main_activity_life_enterprise, ExcellentEnterprise.class);
		return view;
	}

	/**
	 * Started through getActivity() with request code 2, like the home tiles, so the tab name the
	 * service returns reaches MainActivity's onActivityResult.
	 */
	private void openOnClick(int id, final Class<?> activity) {
		// The listener captures the activity class, while getActivity() is read only at click
		// time, so it refers to whichever activity hosts the fragment then.
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), activity);
				// Fragment's own startActivityForResult would tag the request so the result is
				// routed back to this fragment; calling through the activity keeps the plain code
				// 2 at the host.
				getActivity().startActivityForResult(intent, 2);
			}
		});
	}
}
