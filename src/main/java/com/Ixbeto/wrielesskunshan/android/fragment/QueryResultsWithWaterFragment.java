/*
 * Shows a swipeable pager with one page per element of a JSON array string, plus a row of dots
 * that marks the current page. The string comes from setJsonObject before the view is created or,
 * after recreation, from the saved state under "jsonObject". onCreateView then calls init, which
 * parses the string and calls initViewPager. initViewPager inflates every page up front into
 * viewList, fills six text fields from each object and adds one dot per element. The page listener
 * moves the highlight between dots, using the index kept in current.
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

public class QueryResultsWithWaterFragment extends Fragment {

	private ViewPager queryWaterViewpager;
	private LinearLayout queryWaterDot;

	private List<View> viewList = new ArrayList<View>();

	/**
	 * Holds the raw text of a JSON array despite its name, and it is the only state written to the
	 * saved Bundle.
	 */
	private String jsonObject;

	private LayoutInflater inflater;

	/**
	 * Index of the dot currently drawn as selected. It starts at 0 because the first dot is
	 * created selected.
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

		// A value given through setJsonObject wins. The saved copy is used only when the fragment
		// was recreated without one.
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
			// If the text does not parse as a JSON array, the exception is printed and no pages,
			// dots or adapter are set up.
			jsonArray = new JSONArray(json);
			initViewPager();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViewPager() {
		for (int i = 0; i < jsonArray.length(); i++) {
			View itemView = inflater.inflate(
					R.layout.activity_query_results_with_water, null);
			TextView waterNameResult;
			TextView haveWater;
			TextView actualAmount;
			TextView state;
			TextView address;
			TextView date;
			waterNameResult = (TextView) itemView
					.findViewById(R.id.water_name_result);
			haveWater = (TextView) itemView
					.findViewById(R.id.select_result_have_water);
			actualAmount = (TextView) itemView
					.findViewById(R.id.select_result_actual_amount);
			state = (TextView) itemView.findViewById(R.id.select_result_water_state);
			address = (TextView) itemView.findViewById(R.id.select_result_water_address);
			date = (TextView) itemView
					.findViewById(R.id.select_result_meter_reading_date);
			JSONObject temp;
			// All six getString calls come before any setText. One missing key therefore leaves
			// every field of that page blank, yet the page is still added after the try block.
			try {
				temp = (JSONObject) jsonArray.get(i);
				String name = temp.getString("Name");
				String mHaveWater = temp.getString("HaveWater");
				String mActualAmount = temp.getString("Amount");
				String mState = temp.getString("Status");
				String mAddress = temp.getString("Address");
				String mDate = temp.getString("ReadingDate");

				waterNameResult.setText(name);
				haveWater.setText(mHaveWater);
				actualAmount.setText(mActualAmount);
				state.setText(mState);
				address.setText(mAddress);
				date.setText(mDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			viewList.add(itemView);
		}
		// The first dot gets the selected drawable and the others the plain one, matching the
		// initial value of current.
		for (int i = 0; i < jsonArray.length(); i++) {
			ImageView point = new ImageView(getActivity());
			if (i == 0) {
				point.setBackgroundResource(R.drawable.level_page_indicator_selected_news);
			} else {
				point.setBackgroundResource(R.drawable.level_page_indicator_selected);
			}
			queryWaterDot.addView(point);
		}
		// Every page view already exists in viewList. instantiateItem attaches the stored view and
		// returns it as its own key, which is why isViewFromObject compares by identity.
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
				// For example, swiping from page 0 to page 2 resets dot 0 to the plain drawable,
				// marks dot 2 and sets current to 2. If either dot is missing, nothing changes and
				// current keeps its old value.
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
