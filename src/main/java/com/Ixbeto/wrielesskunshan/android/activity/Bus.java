/*
 * Bus query screen that starts with a search fragment and can open two kinds of detail fragment in
 * the same container: the buses passing a station, and the details of one line. Two flags track
 * the depth. isBackActivity is true only at the search fragment. isBackDtailsBusLine is true when
 * line details were opened from the station fragment. The back button and the back key both use
 * these flags to pick where to return. Checking any bottom radio button finishes the activity with
 * a "result" extra naming the tab. init creates the first fragment before click attaches
 * listeners.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.BusDetailsOnLineFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.BusFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.BusStationAfterTheBusFragment;

/**
* @see 公交查询 
* 
*/
public class Bus extends FragmentActivity implements BusFragment.ListBusItemsClickListener,
		BusStationAfterTheBusFragment.BusLineItmesClickListener{

	private ImageButton backFragmentActivity;
	
	private BusFragment busFragment;
	private BusStationAfterTheBusFragment busStationAfterTheBusFragment;

	private FragmentManager fm; // Fragment管理器
	private Fragment mCurrFragment; // 当前显示的 Fragment
	private Boolean isBackActivity = true;
	/**
	 * Set only when line details come from the station list, so going back returns to the station
	 * fragment instead of the search fragment.
	 */
	private Boolean isBackDtailsBusLine = false;
	
	private RadioButton homePage, newsPage, lifePage, bbsPage, userCenterPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_bus);
		findId();
		init();
		click();
	}

	// 查找id
	private void findId() {
		backFragmentActivity = (ImageButton) findViewById(R.id.btn_back_bus);
		
		homePage = (RadioButton) findViewById(R.id.bus_radiobutton_home_page);
    	newsPage = (RadioButton) findViewById(R.id.bus_radiobutton_news_page);
    	lifePage = (RadioButton) findViewById(R.id.bus_radiobutton_life_page);
    	bbsPage = (RadioButton) findViewById(R.id.bus_radiobutton_bbs_page);
    	userCenterPage = (RadioButton) findViewById(R.id.bus_radiobutton_user_center_page);
	}

	private void click() {
		backFragmentActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBackActivity) {
					setResult(0);
					Bus.this.finish();
				} else if (isBackDtailsBusLine) {
					isBackDtailsBusLine = false;
					switchContent(busStationAfterTheBusFragment);
				} else {
					isBackActivity = true;
					switchContent(busFragment);
				}
			}
		});
		
		homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("home");
			}
		});
		
		newsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("news");
			}
		});
		
		lifePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("life");
			}
		});
		
		bbsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("bbs");
			}
		});
		
		userCenterPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("user");
			}
		});
	}
	
	/**
	 * Result code -1 equals RESULT_OK; the "result" extra holds a tab key such as "home" or
	 * "user".
	 */
	private void resultActivity(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		this.setResult(-1, intent);
		Bus.this.finish();
	}

	/**
	 * 初始化fragment
	 */
	private void init() {
		fm = getSupportFragmentManager();

		busFragment = new BusFragment();
		initFagment(busFragment);
	}

	/**
	 * 初始化fragment 参数： 该实例化fragment
	 */
	private void initFagment(Fragment fragment) {
		// Stored before the first switch so that switchContent knows which fragment to hide.
		mCurrFragment = fragment;
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();

		fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.bus_content, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * 用于切换fragment 参数： 要切换到哪个fragment
	 */
	public void switchContent(Fragment to) {
		// A switch to the fragment already shown only reassigns mCurrFragment.
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// A fragment not yet added is put on top of the hidden current one with a back-stack
			// entry. One already added, such as busFragment or the station fragment on the way
			// back, is shown while the current one is hidden, and the back stack does not change.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment).add(R.id.bus_content, to)
						.addToBackStack(null).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(mCurrFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
		mCurrFragment = to;
	}
	
	@Override
	public void listBusLineItemsClickListener(String lineId, String lineName,
			String stationFrom, String stationTo, String fromTime, String toTime) {
		// Reached from the search fragment's line list, so back leads straight to busFragment;
		// isBackDtailsBusLine is left as it is.
		isBackActivity = false;
		toDetailsOnLineFragment(lineId, lineName, stationFrom, stationTo,
				fromTime, toTime);
	}
	
	@Override
	public void listBusStationItemsClickListener(String station) {
		isBackActivity = false;
		// Each station tap builds a new station fragment and keeps it in this field, so the back
		// path from line details can return to it.
		busStationAfterTheBusFragment = new BusStationAfterTheBusFragment();
		busStationAfterTheBusFragment.setBusStation(station);
		switchContent(busStationAfterTheBusFragment);
	}	

	@Override
	public void busLineItmesClickListener(String lineId, String lineName,
			String stationFrom, String stationTo, String fromTime, String toTime) {
		// Only the flag for line details is set here; isBackActivity is left unchanged.
		isBackDtailsBusLine = true;
		toDetailsOnLineFragment(lineId, lineName, stationFrom, stationTo,
				fromTime, toTime);
		
	}
	
	private void toDetailsOnLineFragment(String lineId, String lineName,
			String stationFrom, String stationTo, String fromTime, String toTime){
		// Each call builds a fresh details fragment from the six values, so switchContent always
		// adds it rather than showing it again.
		BusDetailsOnLineFragment busDetailsOnLineFragment = new BusDetailsOnLineFragment();
		busDetailsOnLineFragment.setLineId(lineId);
		busDetailsOnLineFragment.setBusLineNameStr(lineName);
		busDetailsOnLineFragment.setBusFirstStationNameStr(stationFrom);
		busDetailsOnLineFragment.setBusLastStationNameStr(stationTo);
		busDetailsOnLineFragment.setBusFirstLineTimeStr(fromTime);
		busDetailsOnLineFragment.setBusLastLineTimeStr(toTime);
		switchContent(busDetailsOnLineFragment);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			Bus.this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
			if (isBackDtailsBusLine) {
				isBackDtailsBusLine = false;
				switchContent(busStationAfterTheBusFragment);
			} else {
				isBackActivity = true;
				switchContent(busFragment);
			}
		}

		// Returning false reports every key as not consumed, including the back key handled above.
		return false;
	}
	
}
