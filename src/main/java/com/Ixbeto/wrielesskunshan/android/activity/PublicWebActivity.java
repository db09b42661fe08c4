/*
 * Shows a single web page in a PublicWebFragment, taking the URL from the "webUrl" extra and the
 * header text from the "title" extra. There is no fragment stacking, and the header back button
 * always finishes with result code 0. Each bottom tab finishes with RESULT_OK and a "result" extra
 * naming the tab. onCreate wires the listeners before init, and the fragment is placed once, in
 * init.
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
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.PublicWebFragment;

public class PublicWebActivity extends FragmentActivity {
	private ImageButton backPublicWebActivity;
	private TextView title;
	private PublicWebFragment publicWebFragment;
	private FragmentManager fm;
	private String webUrl;
	private RadioButton homePage, newsPage, lifePage, bbsPage, userCenterPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_web_activitiy_layout);
		findId();
		click();
		init();
	}

	private void findId() {
		backPublicWebActivity = (ImageButton) findViewById(R.id.btn_back_public_web_activity);
		title = (TextView) findViewById(R.id.public_web_activity_title);

		homePage = (RadioButton) findViewById(R.id.public_web_activity_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.public_web_activity_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.public_web_activity_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.public_web_activity_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.public_web_activity_radiobutton_user_center_page);
	}

	private void click() {
		backPublicWebActivity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Code 0 equals Activity.RESULT_CANCELED, so the caller can tell a plain back from
				// a tab choice.
				setResult(0);
				finish();
			}
		});

		// Tabs are not cleared before wiring. Any checked-state change triggers the exit; for
		// example, checking the news tab returns "result" = "news".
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
	 * Shared exit path for the tabs: packs the tab name into a fresh Intent under "result", sets
	 * RESULT_OK and finishes.
	 */
	private void resultActivity(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Reads the extras and hands the URL to the fragment before the fragment is placed.
	 */
	private void init() {
		Bundle bundle = getIntent().getExtras();
		webUrl = bundle.getString("webUrl");
		title.setText(bundle.getString("title"));
		fm = getSupportFragmentManager();
		publicWebFragment = new PublicWebFragment();
		publicWebFragment.setWebUrl(webUrl);
		initFagment(publicWebFragment);
	}

	@SuppressLint("Recycle")
	private void initFagment(Fragment f) {
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction fmTransaction = fm.beginTransaction();
		fmTransaction.replace(R.id.public_web_activity_content, f);
		fmTransaction.commit();
	}
}
