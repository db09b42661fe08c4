/*
 * Hosts the estate information screen: EstateFragment fills estate_information_content, and its
 * three callbacks stack a new fragment above it for a building introduction, a fund query result
 * or a law detail. isBackActivity is false while such a detail shows. In that state the back
 * button and the back key return to EstateFragment by popping the detail's back stack entry;
 * otherwise they close the activity. Changing any of the five bottom tabs ends the activity with
 * RESULT_OK and the tab's key.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.AccumulationundQueryInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.BuildingIntroductionInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.EstateFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.LawsAndRegulationsInfoFragment;

public class EstateInformation extends FragmentActivity implements EstateFragment.EstateFragmentClickListener{
	private Button backEstateInformation;
	private EstateFragment estateFragment;
	//显示界面
	private Fragment mCurrFragment;
	private FragmentManager fm;
	private RadioButton homePage;
	private RadioButton newsPage;
	private RadioButton lifePage;
	private RadioButton bbsPage;
	private RadioButton userCenterPage;
	/**
	 * True while EstateFragment is showing and false after any of the three detail callbacks; both
	 * back paths branch on it.
	 */
	private Boolean isBackActivity = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_estate_information);
		findId();
		// Init runs before click here; either order works because the listeners read
		// estateFragment only when they fire, but findId must come first.
		init();
		click();
	}
	private void findId() {
		backEstateInformation = (Button) findViewById(R.id.btn_back_estate_information);
		homePage = (RadioButton) findViewById(R.id.estate_information_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.estate_information_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.estate_information_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.estate_information_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.estate_information_radiobutton_user_center_page);
	}
	private void click() {
		backEstateInformation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the main fragment the back button finishes with RESULT_CANCELED; on a detail
				// it goes back to EstateFragment instead.
				if (isBackActivity) {
					setResult(RESULT_CANCELED);  
					finish();
				} else {
					isBackActivity = true;
					switchContent(estateFragment);
				}
			}
		});
		// isChecked is ignored, so any check change on a tab, including being unchecked, ends the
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
	 * Sets RESULT_OK with the extra "result" set to one of home, news, life, bbs or user, then
	 * finishes.
	 */
	private void resultActivity(String result){
        Intent intent = new Intent();  
        intent.putExtra("result", result);  
        setResult(RESULT_OK, intent);		 
        finish();
	}	
	private void init() {
		fm = getSupportFragmentManager();
		estateFragment = new EstateFragment();
		initFagment(estateFragment);		
	}
    /**
     * The replace is the bottom back stack entry; popping a detail returns to this state with
     * estateFragment shown.
     */
    private void initFagment(Fragment fragment) {
        mCurrFragment = fragment; 
        //fm.beginTransaction can cause FragmentTransaction
        getSupportFragmentManager().beginTransaction();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.estate_information_content, fragment);
        ft.addToBackStack(null);     	
        ft.commit();
    }
    /**
     * Detail fragments are new instances each time, so they are always added and stacked.
     * estateFragment is already added, so returning to it pops the detail's entry, which removes
     * the detail and re-shows estateFragment.
     */
    public void switchContent(Fragment to) {
        // A call with the fragment already current changes nothing except the assignment below.
        if (mCurrFragment != to) {        	
        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();        	
            if (!to.isAdded()) {    // 先判断是否被add过
            	transaction = fm.beginTransaction();
            	transaction.hide(mCurrFragment).add(R.id.estate_information_content, to);
            	transaction.addToBackStack(null);   
            	transaction.commit(); 
            } else {
            	// Relies on the top back stack entry being the detail added over estateFragment.
            	// With one detail open the stack holds two entries, the initial replace and the
            	// detail, and this pop removes the second.
            	fm.popBackStack();
            }
        }
        mCurrFragment = to;
    }
	@Override
	public void buildingIntroductionItemClickListener(String id) {
		// Each callback clears isBackActivity before switching and passes a new fragment carrying
		// the id or JSON string through its setter, so the add branch is always taken.
		isBackActivity = false;
		BuildingIntroductionInfoFragment buildingIntroductionInfoFragment = new BuildingIntroductionInfoFragment();
		buildingIntroductionInfoFragment.setId(id);
		switchContent(buildingIntroductionInfoFragment);
	}
	@Override
	public void accumulationFundQueryClickListener(String jsonObject) {
		isBackActivity = false;
		AccumulationundQueryInfoFragment accumulationundQueryInfoFragment = new AccumulationundQueryInfoFragment();
		accumulationundQueryInfoFragment.setJsonObject(jsonObject);
		switchContent(accumulationundQueryInfoFragment);
	}
	@Override
	public void lawsAndRegulationsItemClickListener(String id) {
		isBackActivity = false;
		LawsAndRegulationsInfoFragment lawsAndRegulationsInfoFragment = new LawsAndRegulationsInfoFragment();
		lawsAndRegulationsInfoFragment.setLawsId(id);
		switchContent(lawsAndRegulationsInfoFragment);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Finishes without setting a result, unlike the back button, which sets RESULT_CANCELED
	    // first.
	    if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
	    	finish();
	    }else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity){
	    	isBackActivity = true;
	    	switchContent(estateFragment);	    	
	    }
		// Returns false for every key, whether or not back was handled above.
		return false;
    }

    @Override
    protected void onDestroy() {
    	// Replaces the content with the view_null layout, detaching the old views, and requests a
    	// garbage collection before the superclass teardown.
    	setContentView(R.layout.view_null);
    	System.gc();
    	super.onDestroy();
    }
}
