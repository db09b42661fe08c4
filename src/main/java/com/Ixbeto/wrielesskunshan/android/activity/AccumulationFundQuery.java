/*
 * Housing fund query screen that shows a query fragment first and, after that fragment reports a
 * result, an info fragment in the same container. The isBackActivity flag tracks which one is on
 * screen. When it is true the query fragment is showing, so the back button or back key closes the
 * activity. When it is false the info fragment is showing, so they switch back to the query
 * fragment instead. Checking any bottom radio button finishes the activity with RESULT_OK and a
 * "result" extra naming the chosen tab. findId must run before click, because click attaches
 * listeners to the views it finds.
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
import com.Ixbeto.wrielesskunshan.android.fragment.AccumulationFundQueryFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.AccumulationundQueryInfoFragment;

/**
 * @see 公积金查询
 * 
 */
public class AccumulationFundQuery extends FragmentActivity implements
		AccumulationFundQueryFragment.AccumulationFundQueryFragmentClickListener {

	private ImageButton backAccumulationFundQuery;
	private AccumulationFundQueryFragment accumulationFundQueryFragment;

	private FragmentManager fm; // Fragment管理器
	private Fragment mCurrFragment; // 当前显示的 Fragment
	/**
	 * True while the query fragment is on screen; it is cleared when the info fragment opens and
	 * set again on the way back.
	 */
	private Boolean isBackActivity = true;

	private RadioButton homePage, newsPage, lifePage, bbsPage, userCenterPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.accumulation_fund_query_layout);
		findId();
		click();
		init();
	}

	// 查找id
	private void findId() {
		backAccumulationFundQuery = (ImageButton) findViewById(R.id.btn_back_accumulation_fund_query);
		
		homePage = (RadioButton) findViewById(R.id.accumulation_fund_query_radiobutton_home_page);
    	newsPage = (RadioButton) findViewById(R.id.accumulation_fund_query_radiobutton_news_page);
    	lifePage = (RadioButton) findViewById(R.id.accumulation_fund_query_radiobutton_life_page);
    	bbsPage = (RadioButton) findViewById(R.id.accumulation_fund_query_radiobutton_bbs_page);
    	userCenterPage = (RadioButton) findViewById(R.id.accumulation_fund_query_radiobutton_user_center_page);
	}

	private void click() {
		backAccumulationFundQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isBackActivity) {
					// Result code 0 equals Activity.RESULT_CANCELED, so the caller gets no tab
					// choice.
					setResult(0);
					AccumulationFundQuery.this.finish();
				} else {
					isBackActivity = true;
					switchContent(accumulationFundQueryFragment);
				}
			}
		});
		
		homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This runs on any change of checked state, including being unchecked, and each
				// such change finishes the activity.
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
	 * Result code -1 equals RESULT_OK; the caller reads the "result" extra, e.g. "news" when
	 * newsPage changed.
	 */
	private void resultActivity(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		this.setResult(-1, intent);
		AccumulationFundQuery.this.finish();
	}

	/**
	 * 初始化fragment
	 */
	private void init() {
		fm = getSupportFragmentManager();

		accumulationFundQueryFragment = new AccumulationFundQueryFragment();
		initFagment(accumulationFundQueryFragment);
	}

	/**
	 * 初始化fragment 参数： 该实例化fragment
	 */
	@SuppressLint("Recycle")
    private void initFagment(Fragment fragment) {
		// Recorded as current so that switchContent can hide it, or skip a switch to the same
		// fragment.
		mCurrFragment = fragment;
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();

		fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.accumulation_fund_query_content,
				fragment);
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
			// A fragment not yet added is put on top of the hidden one with a back-stack entry.
			// One already added is shown again by popping that entry, which removes the current one.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment)
						.add(R.id.accumulation_fund_query_content, to)
						.addToBackStack(null).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				// On the back path, to is accumulationFundQueryFragment, which initFagment already
				// added, so this branch runs and the pop removes the info fragment added last.
				fm.popBackStack();
			}
		}
		mCurrFragment = to;
	}

	@Override
	public void accumulationFundQueryFragmentClickListener(String dKGJJInfo) {
		// Cleared before switching so that the next back press returns to the query fragment
		// instead of closing the activity.
		isBackActivity = false;
		AccumulationundQueryInfoFragment  accumulationundQueryInfoFragment = new AccumulationundQueryInfoFragment();
		// The new fragment receives the raw string passed up from the query fragment; each result
		// builds a fresh instance, so it takes the add branch.
		accumulationundQueryInfoFragment.setJsonObject(dKGJJInfo);
		switchContent(accumulationundQueryInfoFragment);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			AccumulationFundQuery.this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
			isBackActivity = true;
			switchContent(accumulationFundQueryFragment);
		}

		// Any other key falls through, and false is returned either way, so the key event is
		// reported as not consumed.
		return false;
	}
}
