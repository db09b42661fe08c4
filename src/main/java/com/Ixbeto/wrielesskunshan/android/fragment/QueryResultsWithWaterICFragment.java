/*
 * Shows IC-card purchase records as a swipeable pager, one page per element of a JSON array
 * string, with a row of dots that tracks the current page. The string comes from setJsonObject or,
 * after recreation, from the saved state under "jsonObject". onCreateView passes it to init, which
 * parses it and calls initViewPager. initViewPager inflates every page into viewList up front and
 * fills five fields from each object. It then adds one dot per element, and a page listener moves
 * the highlight using the index kept in current.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用水户IC卡
 * */
public class QueryResultsWithWaterICFragment extends Fragment {

	private ViewPager queryWaterViewpager;
	private LinearLayout queryWaterDot;

	private List<View> viewList = new ArrayList<View>();

	/**
	 * Raw text of a JSON array despite the name. It is saved and restored under the key
	 * "jsonObject".
	 */
	private String jsonObject;

	private LayoutInflater inflater;

	/**
	 * Position of the highlighted dot. It starts at 0 because the first dot is created selected.
	 */
	private int current = 0;

	private JSONArray jsonArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		View view = inflater.inflate(
				R.layout.query_results_with_water_fragment_alyout, null);
		queryWaterViewpager = (ViewPager) view
				.findViewById(R.id.movie_movie_query_with_water);
		queryWaterDot = (LinearLayout) view
				.findViewById(R.id.dotGroupButton_query_with_water);

		// The saved copy is used only when nothing was passed through setJsonObject before the
		// view was built.
		if (jsonObject == null && savedInstanceState != null) {
			jsonObject = savedInstanceState.getString("jsonObject");
		}
		init(jsonObject);

		return view;
	}

	public void setJsonObject(String jsonObject) {
		this.jsonObject = jsonObject;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("jsonObject", jsonObject);
	}

	private void init(String json) {
		try {
			// Text that is not a JSON array is logged and leaves the pager with no adapter and no
			// dots.
			jsonArray = new JSONArray(json);
			initViewPager();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViewPager() {
		for (int i = 0; i < jsonArray.length(); i++) {
			View itemView = inflater.inflate(
					R.layout.activity_query_results_with_water_ic_layout, null);
			TextView waterNameResult;
			TextView haveWater;
			TextView actualAmount;
			TextView state;
			TextView address;
			// The local names do not match what the views show: haveWater is the purchase-date
			// view, actualAmount the volume view and state the price view.
			waterNameResult = (TextView) itemView
					.findViewById(R.id.ic_water_name_result);
			haveWater = (TextView) itemView
					.findViewById(R.id.select_result_water_buy_time);
			actualAmount = (TextView) itemView
					.findViewById(R.id.select_result_water_purchases);
			state = (TextView) itemView
					.findViewById(R.id.select_result_water_price);
			address = (TextView) itemView
					.findViewById(R.id.select_result_water_user_address);
			JSONObject temp;
			// Every key is read before any view is set. A single missing key leaves all five
			// fields of that page blank, but the page is still added to viewList.
			try {
				temp = (JSONObject) jsonArray.get(i);
				String name = temp.getString("Name");
				String mHaveWater = temp.getString("PruchaseDate");
				String mActualAmount = temp.getString("PruchaseVolume");
				String mState = temp.getString("Price");
				String mAddress = temp.getString("Address");

				waterNameResult.setText(name);
				haveWater.setText(mHaveWater);
				actualAmount.setText(mActualAmount);
				state.setText(mState);
				address.setText(mAddress);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			viewList.add(itemView);
		}
		// One dot per record: index 0 starts with the selected drawable, and the rest use the
		// plain one.
		for (int i = 0; i < jsonArray.length(); i++) {
			ImageView point = new ImageView(getActivity());

			if (i == 0) {
				point.setBackgroundResource(R.drawable.level_page_indicator_selected_news);
			} else {
				point.setBackgroundResource(R.drawable.level_page_indicator_selected);
			}
			queryWaterDot.addView(point);
		}
		// Pages are prebuilt. instantiateItem attaches the stored view and returns that same view
		// as the key, so isViewFromObject is an identity test.
		queryWaterViewpager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {

				((ViewPager) container).removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewList.get(position));
				return viewList.get(position);
			}

			@Override
			public int getCount() {

				return jsonArray.length();
			}
		});

		queryWaterViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				View _view = queryWaterDot.getChildAt(position);// 获取滚到位置的小点
				View _currentview = queryWaterDot.getChildAt(current);// 获取滚之前位置的小点
				// For example, moving from page 1 to page 3 clears dot 1, highlights dot 3 and
				// stores 3 in current. If either dot is absent, nothing changes.
				if (_currentview != null && _view != null) {
					ImageView pointView = (ImageView) _view;
					ImageView currentView = ((ImageView) _currentview);
					currentView
							.setBackgroundResource(R.drawable.level_page_indicator_selected);
					pointView
							.setBackgroundResource(R.drawable.level_page_indicator_selected_news);
					current = position;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
}
