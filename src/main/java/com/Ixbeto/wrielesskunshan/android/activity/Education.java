/*
 * Hosts the education map screen: it starts on the map fragment and opens detail pages when that
 * fragment or the school info page reports a tapped item. Every page change goes through
 * switchContent, which hides the current fragment and then adds or reshows the next one. Two
 * flags, shared by the click callbacks, the title-bar back button and onKeyDown, route back: a
 * teacher page returns to the school info page, any other detail page returns to the map, and the
 * map ends the activity. Bottom tabs close the activity with the chosen tab's name as the result.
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
import com.Ixbeto.wrielesskunshan.android.fragment.EdcucationTrainingInstInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.EducationFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.EducationSchoolInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.EducationSchoolNewsInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.EducationStudentsTestInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.EducationTeacherInfoFragment;

/**
 * 
 *         教育电子地图界面
 * 
 */
public class Education extends FragmentActivity implements
		EducationFragment.EducationFragmentClickListener,EducationSchoolInfoFragment.EducationSchoolInfoFragmentClickListener {

	// 返回按钮
	private ImageButton backEducation;
	// 底部单选按钮
	private RadioButton homePage, newsPage, lifePage, bbsPage, userCenterPage;

	private FragmentManager fm;

	// 教育地图主界面FragmentEducationFragment
	private EducationFragment educationFragment;
	
	/**
	 * Kept so that back from a teacher page can reshow it; a new one replaces it each time a
	 * school is opened.
	 */
	private EducationSchoolInfoFragment educationSchoolInfoFragment;

	private Fragment mCurrFragment;

	/**
	 * True only while the map is shown, when back ends the activity.
	 */
	private Boolean isBackActivity = true;

	/**
	 * True while a teacher page opened from the school info page is shown, so back reshows the
	 * school info page instead of the map.
	 */
	private Boolean isBackSchoolInfoFragment = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_education);
		// findId must run before click attaches listeners; init then places the map fragment.
		findId();
		click();
		init();
	}

	private void findId() {
		backEducation = (ImageButton) findViewById(R.id.btn_back_education);
		homePage = (RadioButton) findViewById(R.id.education_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.education_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.education_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.education_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.education_radiobutton_user_center_page);
	}

	private void click() {
		backEducation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isBackActivity) {
					setResult(RESULT_CANCELED);
					finish();
				}else {
					// Example: opening map, then a school, then a teacher sets the flags to false,
					// false and then true. The first back reshows the school and clears the flag,
					// the second reshows the map, and the third ends the activity.
					if (isBackSchoolInfoFragment) {
						isBackSchoolInfoFragment = false;
						switchContent(educationSchoolInfoFragment);
					} else {
						isBackActivity = true;
						switchContent(educationFragment);
					}

				}

			}
		});

		// isChecked is ignored, so any change of a tab's checked state, on or off, ends the
		// activity through resultActivity.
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
	 * Returns the tab name under "result" with RESULT_OK and closes the activity.
	 */
	private void resultActivity(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void init() {
		fm = getSupportFragmentManager();
		educationFragment = new EducationFragment();
		initFagment(educationFragment);
	}

	@SuppressLint("Recycle")
	private void initFagment(Fragment fragment) {
		// The map gets the first back-stack entry and becomes the current fragment.
		mCurrFragment = fragment;
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.education_content, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * A fragment not yet added is added over the hidden current one with a back-stack entry; one
	 * already added is only reshown. Nothing in this class removes a fragment, so every page
	 * visited stays attached, only hidden.
	 */
	public void switchContent(Fragment to) {
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment).add(R.id.education_content, to);
				transaction.addToBackStack(null);
				transaction.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(mCurrFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
		mCurrFragment = to;
	}

	@Override
	public void schoolNewsItemsClickListener(String id) {
		// Each of the four item callbacks opens a new detail page, so switchContent always takes
		// the add path; clearing both flags makes back return to the map.
		isBackActivity = false;
		isBackSchoolInfoFragment = false;
		EducationSchoolNewsInfoFragment educationSchoolNewsInfoFragment = new EducationSchoolNewsInfoFragment();
		educationSchoolNewsInfoFragment.setID(id);
		switchContent(educationSchoolNewsInfoFragment);
	}

	@Override
	public void studentsTestItemsClickListener(String id) {
		isBackActivity = false;
		isBackSchoolInfoFragment = false;
		EducationStudentsTestInfoFragment educationStudentsTestInfoFragment = new EducationStudentsTestInfoFragment();
		educationStudentsTestInfoFragment.setID(id);
		switchContent(educationStudentsTestInfoFragment);
	}

	@Override
	public void trainingInstitutionsItemsClickListener(String id) {
		isBackActivity = false;
		isBackSchoolInfoFragment = false;
		EdcucationTrainingInstInfoFragment edcucationTrainingInstInfoFragment = new EdcucationTrainingInstInfoFragment();
		edcucationTrainingInstInfoFragment.setID(id);
		switchContent(edcucationTrainingInstInfoFragment);
	}

	@Override
	public void schoolMessageItemsClickListener(String id) {
		isBackActivity = false;
		isBackSchoolInfoFragment = false;
		// Replaced on each school tap, so back from a teacher page returns to the school opened
		// most recently.
		educationSchoolInfoFragment = new EducationSchoolInfoFragment();
		educationSchoolInfoFragment.setSchoolId(id);
		switchContent(educationSchoolInfoFragment);
	}
	
	@Override
	public void educationSchoolInfoFragmentClickListener(String id,
			String schoolName) {
		// Set so that back from the teacher page reshows the school info page.
		isBackSchoolInfoFragment = true;
		EducationTeacherInfoFragment educationTeacherInfoFragment  = new EducationTeacherInfoFragment();
		educationTeacherInfoFragment.setID(id);
		educationTeacherInfoFragment.setSchoolName(schoolName);
		switchContent(educationTeacherInfoFragment);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Same routing as the title-bar back button, but finishing here sets no result code. Any
		// other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {

			finish();
		}else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
			if (isBackSchoolInfoFragment) {
				isBackSchoolInfoFragment = false;
				switchContent(educationSchoolInfoFragment);
			} else {
				isBackActivity = true;
				switchContent(educationFragment);
			}

		}
		return false;
	}
}
