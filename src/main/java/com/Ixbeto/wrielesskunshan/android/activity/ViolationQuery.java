/*
 * Hosts a three-level stack of query fragments in one container: ViolationQueryFragment first,
 * then MotorVehicleInformationQueryFragment or IcenseInformationQueryFragment chosen through its
 * callbacks, then an info fragment built from the JSON those fragments pass back. Each forward
 * step adds the new fragment over the hidden current one with a back-stack entry. Three Boolean
 * flags record which level and branch is showing, so the back button and the back key can undo one
 * level per press. The bottom radio buttons leave the activity at once and return the chosen tab's
 * name to the caller.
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
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.IcenseInformationQueryFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.IcenseInformationQueryInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MotorVehicleInformationQueryFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MotorVehicleInformationQueryInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.ViolationQueryFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ViolationQuery extends FragmentActivity implements ViolationQueryFragment.ViolationQueryFragmentClickListener, MotorVehicleInformationQueryFragment.MotorVehicleInformationQueryFragmentClickListener, IcenseInformationQueryFragment.IcenseInformationQueryFragmentClickListener {

	private ViolationQueryFragment violationQueryFragment;
	private MotorVehicleInformationQueryFragment motorVehicleInformationQueryFragment;
	private IcenseInformationQueryFragment icenseInformationQueryFragment;
	
	private FragmentManager fm;

	/**
	 * Fragment treated as visible; switchContent compares against it and hides it when adding the
	 * next one.
	 */
	private Fragment mCurrFragment;
	
	private RadioButton homePage;
	private RadioButton newsPage;
	private RadioButton lifePage;
	private RadioButton bbsPage;
	private RadioButton userCenterPage;
	private ImageButton backViolationQuery;

	/**
	 * True while ViolationQueryFragment is showing, so back leaves the activity; both query-click
	 * callbacks clear it.
	 */
	private Boolean isBackActivity = true;
	/**
	 * True when back should return to ViolationQueryFragment; false while an info fragment is
	 * showing, so back returns to the query fragment that produced it.
	 */
	private Boolean isBackViolationQueryFragment = true;
	/**
	 * Used only while an info fragment is showing: true sends back to the motor vehicle query
	 * fragment, false to the Icense one.
	 */
	private Boolean isBackMotorVehicleInformationQueryFragment = true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findId must run after setContentView so the views exist, and before click, which
        // attaches listeners to them; init then places the first fragment.
        setContentView(R.layout.activity_violation_query);
        findId();
		init();
		click();
    }
	
	private void findId() {
		backViolationQuery = (ImageButton) findViewById(R.id.btn_back_violation_query);
		
		homePage = (RadioButton) findViewById(R.id.violation_query_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.violation_query_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.violation_query_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.violation_query_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.violation_query_radiobutton_user_center_page);
	}
	
	private void click() {
		backViolationQuery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unwinds one level per press. Example: violation, then motor query, then motor
				// info leaves the flags false, false, true; the first press sets the middle flag
				// true and returns to the motor query fragment, the second sets isBackActivity
				// true and returns to ViolationQueryFragment, the third finishes with
				// RESULT_CANCELED.
				if (isBackActivity) {
					setResult(RESULT_CANCELED);
					ViolationQuery.this.finish();
				} else {
					if (isBackViolationQueryFragment) {
						isBackActivity = true;
						switchContent(violationQueryFragment);
					} else {
						isBackViolationQueryFragment = true;
						if (isBackMotorVehicleInformationQueryFragment) {
							switchContent(motorVehicleInformationQueryFragment);
						} else {
							switchContent(icenseInformationQueryFragment);
						}
					}
				}
			}
		});
		
		// Each tab button ends the activity through resultActivity; the listener ignores
		// isChecked, so becoming unchecked triggers it as well.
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
	
	
	/**
	 * Puts the tab name in the result Intent under "result" with RESULT_OK and closes this
	 * activity; the caller decides where to go next.
	 */
	private void resultActivity(String str) {
		Intent intent = new Intent();
		intent.putExtra("result", str);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void init() {
		fm = getSupportFragmentManager();
		violationQueryFragment = new ViolationQueryFragment();
		initFagment(violationQueryFragment);
	}
	
	@SuppressLint("Recycle") 
	private void initFagment(final Fragment fragment) {	
		// Records the first fragment as current so the first switchContent call has a fragment to
		// hide.
		mCurrFragment = fragment;									
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction ft = fm.beginTransaction();
		// replace swaps out anything already in the container and is recorded on the back stack
		// like the later adds.
		ft.replace(R.id.violation_query_content, fragment);
		ft.addToBackStack(null);
		ft.commit();	
	}
	
	/**
	 * Fragments not yet added are hidden and added with a back-stack entry. A fragment already
	 * added is shown again by popping that entry, which removes the current one. mCurrFragment is
	 * updated even when `to` is already current.
	 */
	public void switchContent(Fragment to) {
		// Identity comparison: passing the current fragment changes nothing but the assignment
		// below.
		if (mCurrFragment != to) {   
			if (!to.isAdded()) {    // 先判断是否被add过
				FragmentTransaction fm = this.fm.beginTransaction();
			    fm.hide(mCurrFragment).add(R.id.violation_query_content, to);  
			    fm.addToBackStack(null);
			    fm.commit(); // 隐藏当前的fragment，add下一个到Activity中
		    } else {
		    	// Popping undoes the most recent add together with its hide, so the fragment
		    	// beneath becomes visible again; this needs `to` to sit directly below the current
		    	// fragment, which holds for both back paths above.
		    	fm.popBackStack();
		    }
		}
		mCurrFragment = to;
	}
	
	@Override
	public void motorVehicleInformationQueryClickListener() {
		isBackActivity = false;
		// A new instance is never added yet, so switchContent takes the add path; the field keeps
		// it for returning from its info fragment.
		motorVehicleInformationQueryFragment = new MotorVehicleInformationQueryFragment ();
		switchContent(motorVehicleInformationQueryFragment);
	}

	@Override
	public void icenseInformationQueryClickListener() {
		isBackActivity = false;
		icenseInformationQueryFragment = new IcenseInformationQueryFragment();
		switchContent(icenseInformationQueryFragment);
	}

	@Override
	public void motorVehicleInformationQueryFragmentClickListener(String json) {
		// Marks that a motor vehicle info fragment is showing, so back returns to
		// motorVehicleInformationQueryFragment.
		isBackViolationQueryFragment = false;
		isBackMotorVehicleInformationQueryFragment = true;
		MotorVehicleInformationQueryInfoFragment motorVehicleInformationQueryInfoFragment = new MotorVehicleInformationQueryInfoFragment();
		try {
			// A JSONException from parsing skips the switch, so the current fragment stays on
			// screen.
			motorVehicleInformationQueryInfoFragment.setJsonObject(new JSONObject(json));
			switchContent(motorVehicleInformationQueryInfoFragment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void icenseInformationQueryFragmentClickListener(String json) {
		isBackViolationQueryFragment = false;
		// Marks that an Icense info fragment is showing, so back returns to
		// icenseInformationQueryFragment.
		isBackMotorVehicleInformationQueryFragment = false;
		IcenseInformationQueryInfoFragment icenseInformationQueryInfoFragment = new IcenseInformationQueryInfoFragment();
		try {
			icenseInformationQueryInfoFragment.setJsonObject(new JSONObject(json));
			switchContent(icenseInformationQueryInfoFragment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Follows the same steps as the on-screen back button, except that finishing here sets no
		// result, so the caller sees the default RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			ViolationQuery.this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
			if (isBackViolationQueryFragment) {
				isBackActivity = true;
				switchContent(violationQueryFragment);
			} else {
				isBackViolationQueryFragment = true;
				if (isBackMotorVehicleInformationQueryFragment) {
					switchContent(motorVehicleInformationQueryFragment);
				} else {
					switchContent(icenseInformationQueryFragment);
				}
			}
		}
		// Returns false for every key and never calls super.onKeyDown.
		return false;
	}
}
