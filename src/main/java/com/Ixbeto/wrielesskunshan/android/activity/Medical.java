/*
 * Stacks fragments in one container: a list, then a hospital or health-knowledge detail, and from
 * a hospital a doctor detail. switchContent adds each new detail over the current fragment in its
 * own back-stack transaction, and going back pops the top transaction, which removes the detail
 * and shows again what it hid. isBackActivity and isBackHospitalInfo track the depth so that the
 * back button and back key pick the right target or finish. Tab buttons end the activity with
 * RESULT_OK and a tab name.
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
import com.Ixbeto.wrielesskunshan.android.fragment.HealthKnowledgeInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.HospitalDoctorInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.HospitalInformationFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MedicalFragment;

public class Medical extends FragmentActivity implements MedicalFragment.MedicalFragmentClickListener,HospitalInformationFragment.HospitalInformationFragmentClickListener {
	private ImageButton backMedical;
	private RadioButton homePage;
	private RadioButton newsPage;
	private RadioButton lifePage;
	private RadioButton bbsPage;
	private RadioButton userCenterPage;
	private FragmentManager fm;
	private MedicalFragment medicalFragment;
	private Fragment mCurrFragment;	
	private HospitalInformationFragment hospitalInformationFragment;
	/**
	 * isBackActivity is true only at the list. On a detail, isBackHospitalInfo is true only when a
	 * doctor detail is showing.
	 */
	private Boolean isBackActivity=true;
	private Boolean isBackHospitalInfo=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.medical);
		findId();
		click();
		init();
	}

	private void findId() {
		backMedical=(ImageButton) findViewById(R.id.btn_back_medical);
		homePage = (RadioButton) findViewById(R.id.medical_services_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.medical_services_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.medical_services_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.medical_services_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.medical_services_radiobutton_user_center_page);
	}

	private void click() {
		backMedical.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At the list the activity finishes with result code 0 (RESULT_CANCELED). A doctor
				// detail goes back to its hospital, and any other detail goes back to the list.
				if(isBackActivity){
					setResult(0);
					finish();
				}else if(isBackHospitalInfo){
					isBackHospitalInfo=false;
					switchContent(hospitalInformationFragment);
				}else{
					isBackActivity=true;
					switchContent(medicalFragment);
				}		
			}
		});

		// Any tab tap returns to the main activity, which then selects that tab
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
	
	private void resultActivity(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		this.finish();

	}
	
	private void init() {
		fm = getSupportFragmentManager();
		medicalFragment = new MedicalFragment();
		initFagment(medicalFragment);
	}

	@SuppressLint("Recycle")
	private void initFagment(Fragment fragment) {
		// This is set before committing so that switchContent has a fragment to hide.
		mCurrFragment = fragment;
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.medical_services_content, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void switchContent(Fragment to) {
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) {
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment).add(R.id.medical_services_content, to);
				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				// This pops the newest back-stack entry instead of showing to directly, which
				// undoes the hide-and-add that put the current detail on screen. Example: list →
				// hospital → doctor leaves two entries; going back to the hospital pops the doctor
				// entry, and going back again pops the hospital entry and shows the list. It
				// reaches to only while to is the fragment hidden by the top entry.
				fm.popBackStackImmediate();
			}
		}
		mCurrFragment = to;
	}

	@Override
	public void healthKnowledgeItemsClickListener(String Id) {
		isBackActivity=false;
		// Both flags go false so that back leads straight to the list.
		isBackHospitalInfo=false;
		HealthKnowledgeInfoFragment healthKnowledgeInfoFragment = new HealthKnowledgeInfoFragment();
		healthKnowledgeInfoFragment.setID(Id);
		switchContent(healthKnowledgeInfoFragment);

	}

	@Override
	public void hospialItemsClickListener(String Id) {
		isBackActivity=false;
		isBackHospitalInfo=false;
		hospitalInformationFragment=new HospitalInformationFragment();
		hospitalInformationFragment.setID(Id);
		switchContent(hospitalInformationFragment);
		
	}

	@Override
	public void doctorInfoClickListener(String id) {
		// isBackActivity stays false from the hospital click, so back from a doctor detail first
		// returns to hospitalInformationFragment.
		isBackHospitalInfo=true;
		HospitalDoctorInfoFragment hospitalDoctorInfoFragment=new HospitalDoctorInfoFragment();
		hospitalDoctorInfoFragment.setDoctorlId(id);
		switchContent(hospitalDoctorInfoFragment);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This works like the back button, except that at the list no result code is set.
		if (keyCode == KeyEvent.KEYCODE_BACK&&isBackActivity) {
			finish();
		}else if(keyCode == KeyEvent.KEYCODE_BACK&&!isBackActivity){
			if(isBackHospitalInfo){
				isBackHospitalInfo=false;
				switchContent(hospitalInformationFragment);
			}else{
				isBackActivity=true;
				switchContent(medicalFragment);
			}
		}
		
		return false;
	}
}
