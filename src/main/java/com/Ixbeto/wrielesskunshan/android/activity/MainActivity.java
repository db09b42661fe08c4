/*
 * Runs the main tabbed screen: each of five radio buttons switches one content container to its
 * own fragment, and the post-community image appears only on the BBS tab. onCreate installs the
 * home fragment and checks the home tab before click() attaches the listeners, so that first
 * setChecked call fires no listener. Screens started for a result send back a "result" string, and
 * onActivityResult either refreshes the user-center labels or checks the named tab's button, whose
 * listener then calls switchContent. Two back presses within two seconds end the process.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.MainActivityBBSFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MainActivityHomeFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MainActivityLifeFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MainActivityUserCenterFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.MianActivityNewsFragment;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements MainActivityHomeFragment.MainActivityHomeFragmentClickListener {
	private RadioButton homePage;
	private RadioButton newsPage;
	private RadioButton lifePage;
	private RadioButton bbsPage;
	private RadioButton userCenterPage;
	private FragmentManager fm;
	/**
	 * Only initRadioButton uses this field; switchContent builds its own local transaction.
	 */
	private FragmentTransaction transaction;
	private MainActivityHomeFragment mainActivityHomeFragment;
	private MianActivityNewsFragment mianActivityNewsFragment;
	private MainActivityLifeFragment mainActivityLifeFragment;
	private MainActivityBBSFragment mainActivityBBSFragment;
	private MainActivityUserCenterFragment mainActivityUserCenterFragment;
	private Fragment mCurrFragment;
	private ImageView postCommunity;
	/**
	 * Each of these three flags stays true until its tab first creates its fragment. After that
	 * the same instance is reused, and switchContent shows it instead of adding it again.
	 */
	private Boolean lifePageFlag = true;
	private Boolean newsPageFlag = true;
	private Boolean bbsPageFlag = true;
	/**
	 * Because it is static, all instances share it. The first back press sets it, and the timer
	 * task or onDestroy clears it.
	 */
	private static boolean isExit = false;
	Timer tExit = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_main);
		findViews();
		initRadioButton();
		click();
	}

	@Override
	protected void onDestroy() {
		tExit.cancel();
		// The cancelled task would have cleared this within two seconds.
		isExit = false;
		super.onDestroy();
	}

	private void findViews() {
		postCommunity = (ImageView) findViewById(R.id.bss_post_community);
		homePage = (RadioButton) findViewById(R.id.main_activity_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.main_activity_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.main_activity_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.main_activity_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.main_activity_radiobutton_user_center_page);
	}

	private void click() {
		homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Resource id 0 clears the image, so the post-community icon stays visible
					// only on the BBS tab.
					postCommunity.setImageResource(0);
					switchContent(mainActivityHomeFragment);
				}
			}
		});

		// The life, news and BBS fragments are created lazily on first selection
		lifePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					if (lifePageFlag) {
						lifePageFlag = false;
						mainActivityLifeFragment = new MainActivityLifeFragment();
					}
					postCommunity.setImageResource(0);
					switchContent(mainActivityLifeFragment);
				}
			}
		});

		newsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					if (newsPageFlag) {
						newsPageFlag = false;
						mianActivityNewsFragment = new MianActivityNewsFragment();
					}
					postCommunity.setImageResource(0);
					switchContent(mianActivityNewsFragment);
				}
			}
		});

		bbsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					if (bbsPageFlag) {
						bbsPageFlag = false;
						mainActivityBBSFragment = new MainActivityBBSFragment();
					}
					postCommunity.setImageResource(R.drawable.main_activity_post_community);
					switchContent(mainActivityBBSFragment);

				}
			}
		});

		userCenterPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					postCommunity.setImageResource(0);
					// Every selection creates a new fragment, so switchContent adds another one
					// each time and the earlier ones stay added but hidden. The field points to
					// the newest one, which is the one onActivityResult updates.
					mainActivityUserCenterFragment = new MainActivityUserCenterFragment();
					switchContent(mainActivityUserCenterFragment);
				}
			}
		});
	}

	/**
	 * commitAllowingStateLoss lets a switch go through after the activity state has been saved,
	 * where commit() would throw IllegalStateException. This matters because onActivityResult
	 * selects tabs through setRadioButton.
	 */
	public void switchContent(Fragment to) {
		// For example, going from home to a life fragment that has never been shown hides home and
		// adds life; going back to home then only hides life and shows home.
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) {
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment).add(R.id.main_activity_content, to);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			} else {
				transaction.hide(mCurrFragment).show(to).commitAllowingStateLoss();
			}
		}
		mCurrFragment = to;
	}

	private void initRadioButton() {
		fm = getSupportFragmentManager();
		mainActivityHomeFragment = new MainActivityHomeFragment();
		mCurrFragment = mainActivityHomeFragment;
		// The home fragment is the only one put in with replace, and switchContent adds all the
		// others over it, so mCurrFragment has to point at home first.
		transaction = fm.beginTransaction();
		transaction.replace(R.id.main_activity_content, mainActivityHomeFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		homePage.setChecked(true);
		newsPage.setChecked(false);
		lifePage.setChecked(false);
		bbsPage.setChecked(false);
		userCenterPage.setChecked(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Press back twice within two seconds to exit
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// Starts the two-second window for the second back press. A java.util.TimerTask can
				// be scheduled only once, so each window gets a new one that clears isExit.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				finish();
				// finish alone would leave the process running; System.exit(0) ends it straight
				// away.
				System.exit(0);
			}
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands results of a fragment's own startActivityForResult on to that fragment.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null) {
				// result must not be null here. It is either the login-return value checked below
				// or a tab name for setRadioButton.
				String result = data.getExtras().getString("result");
				if (result.equals("成功")) {
					// Mode 0 is MODE_PRIVATE. A missing nickName key gives null, and the login
					// prompt text is shown in its place.
					SharedPreferences setting = getSharedPreferences("userinfo", 0);
					String nickname = setting.getString("nickName", null);
					// Requires the user-center tab to have been opened once, because only its
					// listener creates this fragment.
					// Leaving the login screen without logging in also reports "成功"; the login
					// prompt then stays.
					mainActivityUserCenterFragment.getUserName().setText(nickname == null ? "点击头像进行登录" : nickname);
					mainActivityUserCenterFragment.setUserHeaderImage();
				} else {
					SharedPreferences setting = getSharedPreferences("userinfo", 0);
					String nickname = setting.getString("nickName", null);
					// Only a missing nickname resets the label; a stored one is left as it is
					// before the named tab is selected.
					if (nickname == null) {
						mainActivityUserCenterFragment.getUserName().setText("点击头像进行登录");
					}

					setRadioButton(result);
				}

			}
			break;
		case 2:
			if (data != null) {
				// Request code 2 comes from the web pages opened by the two listeners below. The
				// loader's memory cache is cleared before the tab named in the result is selected.
				ImageLoader mImageLoader = new ImageLoader(this, 1);
				mImageLoader.clearCacheFromMemoryCache();

				String result = data.getExtras().getString("result");
				setRadioButton(result);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Checking a button fires its listener with isChecked true, which creates the fragment if
	 * needed and switches to it. A string that matches none of the five names changes nothing.
	 */
	private void setRadioButton(String result) {
		if (result.equals("home")) {
			homePage.setChecked(true);
		} else if (result.equals("news")) {
			newsPage.setChecked(true);
		} else if (result.equals("life")) {
			lifePage.setChecked(true);
		} else if (result.equals("bbs")) {
			bbsPage.setChecked(true);
		} else if (result.equals("user")) {
			userCenterPage.setChecked(true);
		}
	}

	@Override
	public void advertisementClickListener(String detailUrl, String title) {
		// This opens detailUrl in PublicWebActivity under a fixed title, using request code 2 so
		// that case 2 of onActivityResult handles the return.
		Intent intent = new Intent();
		intent.setClass(this, PublicWebActivity.class);
		intent.putExtra("webUrl", detailUrl);
		intent.putExtra("title", "活动");
		startActivityForResult(intent, 2);

	}

	@Override
	public void baiduClickListener(String detailUrl) {

		Intent intent = new Intent();
		intent.setClass(this, PublicWebActivity.class);
		intent.putExtra("webUrl", detailUrl);
		intent.putExtra("title", "百度搜索");
		startActivityForResult(intent, 2);
	}
}
