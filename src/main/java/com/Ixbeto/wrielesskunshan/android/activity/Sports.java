/*
 * Hosts a SportsFragment list and layers one detail fragment at a time over it: a web page for a
 * news item, a venue page, or a fitness-club page. Each is chosen by a callback of the list
 * fragment's click interface. Opening a detail hides the list and clears isBackActivity; the
 * header back button and the back key then return to the list through switchContent, which pops
 * the detail's back-stack entry. With the list showing, back finishes, and the header button also
 * sets result code 0. Each bottom tab finishes with RESULT_OK and the tab's name in a "result"
 * extra.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.Ixbeto.wrielesskunshan.android.fragment.PublicWebFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.SportsFitnessClubFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.SportsFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.SportsVenuesInfoFragment;

public class Sports extends FragmentActivity implements SportsFragment.SportsFragmentClickListener {
	/**
	 * The base list, kept so every return path can pass it to switchContent and compare against
	 * it.
	 */
	private SportsFragment sportFragment;
	private Button backSports;
	/**
	 * Fragment now visible in sport_content; switchContent reads it to choose between adding,
	 * popping and showing.
	 */
	private Fragment mCurrFragment;
	private FragmentManager fm;
	/**
	 * True while the list is shown, and false after any of the three detail callbacks.
	 */
	private Boolean isBackActivity = true;
	private RadioButton homePage, newsPage, lifePage, bbsPage, userCenterPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_sports);
		findId();
		click();
		init();
	}

	private void findId() {
		backSports = (Button) findViewById(R.id.btn_back_sports);
		homePage = (RadioButton) findViewById(R.id.sport_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.sport_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.sport_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.sport_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.sport_radiobutton_user_center_page);
	}

	private void click() {
		backSports.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isBackActivity) {
					// Result code 0 is Activity.RESULT_CANCELED.
					setResult(0);
					finish();
				} else {
					isBackActivity = true;
					// For example, from a venue page the current fragment is the venue fragment
					// and the list is already added, so switchContent pops back to the list.
					switchContent(sportFragment);
				}
			}
		});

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

	private void resultActivity(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void init() {
		fm = getSupportFragmentManager();
		sportFragment = new SportsFragment();
		initFagment(sportFragment);
	}

	@SuppressLint("Recycle")
	private void initFagment(Fragment f) {
		// Recorded before the commit, so the first switchContent knows to hide the list.
		mCurrFragment = f;
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction fmTransaction = fm.beginTransaction();
		// The list's own add is the first back-stack entry. Detail entries sit above it, and only
		// the top one is popped on return.
		fmTransaction.replace(R.id.sport_content, f);
		fmTransaction.addToBackStack(null);
		fmTransaction.commit();
	}

	/**
	 * Hides rather than removes SportsFragment, so it keeps its state. A new fragment is added
	 * and pushed to the back stack; returning to SportsFragment pops the detail's entry, which
	 * removes the detail fragment.
	 */
	public void switchContent(Fragment to) {
		if (mCurrFragment != to) {
			FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				mFragmentTransaction = fm.beginTransaction();
				mFragmentTransaction.hide(mCurrFragment).add(R.id.sport_content, to);
				mFragmentTransaction.addToBackStack(null);
				mFragmentTransaction.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else if (mCurrFragment != sportFragment) {
				fm.popBackStack(); // Pops the detail's entry: removes it and shows SportsFragment
			} else {
				mFragmentTransaction.hide(mCurrFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
		// Set even when no transaction ran. After a pop it names the list, which the pop has made
		// visible again.
		mCurrFragment = to;
	}

	@Override
	public void sportsNewsClickListener(String detailUrl) {
		isBackActivity = false;
		PublicWebFragment publicWebFragment = new PublicWebFragment();
		publicWebFragment.setWebUrl(detailUrl);
		switchContent(publicWebFragment);
	}

	@Override
	public void sportVenuesItemsClickListener(String Id) {
		isBackActivity = false;
		SportsVenuesInfoFragment sportsVenuesInfoFragment = new SportsVenuesInfoFragment();
		sportsVenuesInfoFragment.setId(Id);
		switchContent(sportsVenuesInfoFragment);
	}

	@Override
	public void exerciseTrainingsItemsClickListener(String Id) {
		isBackActivity = false;
		SportsFitnessClubFragment sportsFitnessClubFragment = new SportsFitnessClubFragment();
		sportsFitnessClubFragment.setId(Id);
		switchContent(sportsFitnessClubFragment);
	}

	/**
	 * Same rule as the header button, but finishing here sets no result; false is returned for
	 * every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
			isBackActivity = true;
			switchContent(sportFragment);
		}
		return false;
	}
}
