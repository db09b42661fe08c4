/*
 * Hosts the water service screens in one container: WaterFragment first, then a detail fragment
 * made for each callback it raises, either a quality report or knowledge item by id, or query
 * results from a JSON string. Only two levels exist, so one flag tells back whether to leave the
 * activity or return to WaterFragment. Forward steps add the detail over the hidden current
 * fragment; returning hides the detail and shows WaterFragment again. The bottom radio buttons
 * close the activity with the tab name as its result.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.annotation.SuppressLint;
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
import com.Ixbeto.wrielesskunshan.android.fragment.QueryResultsWithWaterFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.QueryResultsWithWaterICFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.WaterFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.WaterKnowledgeInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.WaterQualityReportInfoFragment;

public class WaterService extends FragmentActivity implements WaterFragment.WaterFragmentClickListener {

	private WaterFragment waterFragment;
	
	private FragmentManager fm;

	private Fragment mCurrFragment;
	
	private RadioButton homePage;
	private RadioButton newsPage;
	private RadioButton lifePage;
	private RadioButton bbsPage;
	private RadioButton userCenterPage;
	private ImageButton backWaterService;
	
	/**
	 * True while WaterFragment is showing; each detail callback clears it and each return to
	 * WaterFragment sets it again.
	 */
	private Boolean isBackActivity = true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN the window pans to keep the focused input visible when the soft keyboard
        // opens, rather than resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_water_service);
        findId();
        click();
        // click runs before init here; its listeners read waterFragment only when pressed, after
        // init has set it.
        init();
    }
	
	private void findId() {
		backWaterService = (ImageButton) findViewById(R.id.btn_back_water_service);
		
		homePage = (RadioButton) findViewById(R.id.water_service_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.water_service_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.water_service_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.water_service_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.water_service_radiobutton_user_center_page);
	}
	
	private void click() {
		backWaterService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From a detail, sets the flag back and shows WaterFragment again through
				// switchContent's show path.
				if (isBackActivity) {
					setResult(RESULT_CANCELED);
					WaterService.this.finish();
				} else {
					isBackActivity = true;
					switchContent(waterFragment);
				}
			}
		});
		
		// Each tab button ends the activity with RESULT_OK and a "result" extra naming the tab;
		// isChecked is ignored, so unchecking also triggers it.
		homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("home");
			}
		});
		
		newsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("news");
			}
		});
		
		lifePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("life");
			}
		});
		
		bbsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("bbs");
			}
		});
		
		userCenterPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("user");
			}
		});
	}
	
	
	private void resultActivity(String str) {
		Intent intent = new Intent();
		intent.putExtra("result", str);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void init() {
		fm = getSupportFragmentManager();
		waterFragment = new WaterFragment();
		initFagment(waterFragment);
	}
	
	@SuppressLint("Recycle") 
	private void initFagment(final Fragment fragment) {	
		mCurrFragment = fragment;									
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.water_service_content, fragment);
		ft.addToBackStack(null);
		ft.commit();	
	}
	
	public void switchContent(Fragment to) {
		if (mCurrFragment != to) {   
			// Used only by the show and hide branch below.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) {    // 先判断是否被add过
				FragmentTransaction fm = this.fm.beginTransaction();
			    fm.hide(mCurrFragment).add(R.id.water_service_content, to);  
			    fm.addToBackStack(null);
			    fm.commit(); // 隐藏当前的fragment，add下一个到Activity中
		    } else {
		    	// Fragments already added are swapped by hide and show with no back-stack entry,
		    	// so the hidden detail stays added. Example: WaterFragment, then report info
		    	// (added with an entry), then back: WaterFragment is already added, so it is shown
		    	// and the report info hidden.
		    	transaction.hide(mCurrFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
		    }
		}
		mCurrFragment = to;
	}
	
	@Override
	public void listWaterQualityReportItemsClickListener(String id) {
		isBackActivity = false;
		// A new detail fragment on each call is never added yet, so switchContent always takes the
		// add path for it.
		WaterQualityReportInfoFragment waterQualityReportInfoFragment = new WaterQualityReportInfoFragment();
		waterQualityReportInfoFragment.setWaterQualityReportId(id);
		switchContent(waterQualityReportInfoFragment);
	}

	@Override
	public void listWaterKnowledgeItemsClickListener(String id) {
		isBackActivity = false;
		WaterKnowledgeInfoFragment waterKnowledgeInfoFragment = new WaterKnowledgeInfoFragment();
		waterKnowledgeInfoFragment.setWaterKnowledgeId(id);
		switchContent(waterKnowledgeInfoFragment);
	}

	@Override
	public void queryResultsWithWater(String jsonObject, String type) {
		isBackActivity = false;
		// Type "0" selects QueryResultsWithWaterFragment and any other value the IC variant; a
		// null type throws NullPointerException here.
		if (type.equals("0")) {
			QueryResultsWithWaterFragment queryResultsWithWaterFragment = new QueryResultsWithWaterFragment();
			queryResultsWithWaterFragment.setJsonObject(jsonObject);
			switchContent(queryResultsWithWaterFragment);
		} else {
			QueryResultsWithWaterICFragment queryResultsWithWaterICFragment = new QueryResultsWithWaterICFragment();
			queryResultsWithWaterICFragment.setJsonObject(jsonObject);
			switchContent(queryResultsWithWaterICFragment);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button, except that finishing here sets no result, leaving the default
		// RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			WaterService.this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
			isBackActivity = true;
			switchContent(waterFragment);
		}
		return false;
	}
	
	@Override
    protected void onDestroy() {
    	// Swaps the content to the view_null layout and asks for a garbage collection before the
    	// normal destroy; System.gc is only a request to the runtime.
    	setContentView(R.layout.view_null);
    	System.gc();
    	super.onDestroy();
    }
}
