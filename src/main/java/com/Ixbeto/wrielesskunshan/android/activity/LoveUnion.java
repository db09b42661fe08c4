/*
 * Shows a list fragment and, when the list asks for it, a detail fragment in one container, and
 * passes tab choices back to the activity that started it. onCreate looks up the views, attaches
 * the listeners, then installs the list fragment. The list calls loveUnionActivityClickListener
 * with an id to open a detail, and isBackActivity records which of the two is on screen, so the
 * back button and back key either return to the list or finish. switchContent relies on
 * mCurrFragment, which initFagment sets before any switch can happen.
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
import com.Ixbeto.wrielesskunshan.android.fragment.LoveUnionActivityInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.LoveUnionFragment;

public class LoveUnion extends FragmentActivity implements LoveUnionFragment.LoveUnionActivityClickListener {
	private ImageButton backLoveUnion;
	private FragmentManager fm;
	private RadioButton homePage;
	private RadioButton newsPage;
	private RadioButton lifePage;
	private RadioButton bbsPage;
	private RadioButton userCenterPage;
	private LoveUnionFragment loveUnionFragment;
	/**
	 * True while the list fragment is showing and false while a detail opened by
	 * loveUnionActivityClickListener is showing.
	 */
	private Boolean isBackActivity = true;
	private Fragment mCurrFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_union);
		findId();
		click();
		init();
	}

	private void findId() {
		backLoveUnion = (ImageButton) findViewById(R.id.btn_back_love_union);
		homePage = (RadioButton) findViewById(R.id.love_union_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.love_union_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.love_union_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.love_union_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.love_union_radiobutton_user_center_page);
	}

	private void click() {
		backLoveUnion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At the list the activity finishes with result code 0, which is RESULT_CANCELED.
				// From a detail, loveUnionFragment is already added, so switchContent hides the
				// detail and shows the list, and the detail stays added but hidden.
				if (isBackActivity) {
					setResult(0);
					finish();
				} else {
					isBackActivity = true;
					switchContent(loveUnionFragment);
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

	/**
	 * These tab names are the strings MainActivity.setRadioButton compares against.
	 */
	private void resultActivity(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void init() {
		fm = getSupportFragmentManager();
		loveUnionFragment = new LoveUnionFragment();
		initFagment(loveUnionFragment);
	}

	@SuppressLint("Recycle")
	private void initFagment(Fragment fragment) {
		// This is set before the transaction so that a later switchContent has a fragment to hide.
		mCurrFragment = fragment;
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.love_union_content, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void switchContent(Fragment to) {
		// Switching to the fragment already shown changes nothing. A fragment not yet added is
		// added over the hidden current one in a back-stack transaction; an added one is shown
		// while the current one is hidden.
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) {
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment).add(R.id.love_union_content, to);
				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				transaction.hide(mCurrFragment).show(to).commit();
			}
		}
		mCurrFragment = to;
	}

	@Override
	public void loveUnionActivityClickListener(String Id) {
		// Each id gets a new detail fragment, so switchContent always takes its add branch for it.
		isBackActivity = false;
		LoveUnionActivityInfoFragment loveUnionActivityInfoFragment = new LoveUnionActivityInfoFragment();
		loveUnionActivityInfoFragment.setActivityId(Id);
		switchContent(loveUnionActivityInfoFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This works like the back button, except that at the list it finishes without setting a
		// result code.
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
			isBackActivity = true;
			switchContent(loveUnionFragment);
		}

		return false;
	}
}
