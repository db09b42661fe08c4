/*
 * Hosts the electricity service screen: ElectricityFragment fills electricity_service_content, and
 * its two listener callbacks each stack a new detail fragment above it, one for a knowledge item
 * and one for a query result. isBackActivity records whether the main fragment (true) or a detail
 * (false) is showing. The back button and the back key both use it to choose between finishing the
 * activity and returning to the main fragment through switchContent. Any change on the five bottom
 * tabs finishes the activity with a result naming the tab.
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
import com.Ixbeto.wrielesskunshan.android.fragment.ElectricityFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.ElectricityKnowledgeInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.ElectricityQueryInfoFragment;

/**
 * 电费服务界面
 *
 */
@SuppressLint("Recycle")
public class ElectricityService extends FragmentActivity
		implements ElectricityFragment.ElectricityKnowledgeItemClickListener,
		ElectricityFragment.QueryElectricityClickListener {

	private ImageButton backElectricityService;
	private ElectricityFragment electricityFragment;
	//显示界面
    private Fragment mCurrFragment;
    private FragmentManager fm;
	private RadioButton homePage;
	private RadioButton newsPage;
	private RadioButton lifePage;
	private RadioButton bbsPage;
	private RadioButton userCenterPage;
	/**
	 * True while the main fragment is showing and false once a detail fragment is opened; it
	 * decides what both the back button and the back key do.
	 */
	private Boolean isBackActivity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window when the soft keyboard opens instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_electricity_service);
		// findId must run first because click dereferences the views it looks up; click may come
		// before init since its listeners read electricityFragment only when they fire.
		findId();
		click();
		init();
	}
	
	private void findId() {
		backElectricityService = (ImageButton) findViewById(R.id.btn_back_electricity_service);
		homePage = (RadioButton) findViewById(R.id.electricity_service_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.electricity_service_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.electricity_service_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.electricity_service_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.electricity_service_radiobutton_user_center_page);
	}

	private void click() {
		backElectricityService.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the main fragment the back button leaves with RESULT_CANCELED; on a detail it
				// only returns to the main fragment.
				if (isBackActivity) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					isBackActivity = true;
					switchContent(electricityFragment);
				}
			}
		});
		// The isChecked flag is ignored, so both checking and unchecking a tab finish the
		// activity.
		homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("home");
			}
		});
		newsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("news");
			}
		});
		lifePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("life");
			}
		});
		bbsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("bbs");
			}
		});
		userCenterPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("user");
			}
		});
	}
	/**
	 * Sets RESULT_OK with the extra "result" holding the tab key (home, news, life, bbs or user),
	 * then finishes.
	 */
	private void resultActivity(String result){
        Intent intent = new Intent();  
        intent.putExtra("result", result);  
        setResult(RESULT_OK, intent);		 
        finish();
	}
	
	
	private void init() {
		fm = getSupportFragmentManager();
		electricityFragment = new ElectricityFragment();
		initFagment(electricityFragment);
	}
	
    /**
     * The first fragment goes in with replace, and that transaction is recorded on the back stack;
     * mCurrFragment is set before the commit so switchContent has a fragment to hide.
     */
    private void initFagment(Fragment fragment) {
        mCurrFragment = fragment; 
        //fm.beginTransaction can cause FragmentTransaction
        getSupportFragmentManager().beginTransaction();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.electricity_service_content, fragment);
        ft.addToBackStack(null);     	
        ft.commit();
    }
    /**
     * A fragment not yet added goes on top of the hidden current one with its own back stack
     * entry. An added one, which here is only electricityFragment, comes back by hide and show
     * without touching the back stack, so the detail stays added but hidden. Example: open a
     * knowledge item, press back, then run a query, and the stack holds the initial entry plus two
     * detail entries.
     */
    public void switchContent(Fragment to) {
        if (mCurrFragment != to) {        	
        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
            	transaction = fm.beginTransaction();
            	transaction.hide(mCurrFragment).add(R.id.electricity_service_content, to);
            	transaction.addToBackStack(null);   
            	transaction.commit(); 
            } else {
            	transaction.hide(mCurrFragment).show(to).commit(); 
            }
        }
        mCurrFragment = to;
    }

	@Override
	public void electricityKnowledgeItemClickListener(String knowledgeId) {
		// Each click builds a new detail fragment, so switchContent always takes its add branch
		// for it.
		isBackActivity = false;
		ElectricityKnowledgeInfoFragment electricityKnowledgeInfoFragment = new ElectricityKnowledgeInfoFragment();
		electricityKnowledgeInfoFragment.setKnowledgeId(knowledgeId);
		switchContent(electricityKnowledgeInfoFragment);
	}

	@Override
	public void queryElectricityClickListener(String result) {
		isBackActivity = false;
		ElectricityQueryInfoFragment electricityQueryInfoFragment = new ElectricityQueryInfoFragment();
		electricityQueryInfoFragment.setJsonObject(result);
		switchContent(electricityQueryInfoFragment);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Finishes without setting a result here, unlike the back button's explicit
	    // RESULT_CANCELED.
	    if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
	    	finish();
	    }else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity){
	    	isBackActivity = true;
	    	switchContent(electricityFragment);	    	
	    }
		// Returns false for every key, including back after it has been handled above.
		return false;
    }

    @Override
    protected void onDestroy() {
    	// Swaps in the view_null layout so the old view hierarchy is detached, then requests a
    	// garbage collection, all before the superclass teardown.
    	setContentView(R.layout.view_null);
    	System.gc();
    	super.onDestroy();
    }
}
