/*
 * Runs a social security lookup in two fragment pages. A login page is shown first; it passes a
 * cookie and a number to loginLifesocialSecurityClickListener, which builds an info page from
 * them. isBackActivity and the header title track which page is showing. The back button, the back
 * key and the info page's own callback all return to the login page, and back on the login page
 * finishes the activity. switchContent pushes the info page on the back stack and pops it to
 * return. The bottom navigation buttons finish with a result string for the caller.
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
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.LifesocialSecurityFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.LifesocialSecurityLoginFragment;

/**
 * 名称：LifesocialSecurity 
 * 描述：社保类
 */
public class LifesocialSecurity extends FragmentActivity implements
		LifesocialSecurityLoginFragment.LifesocialSecurityLoginFragmentClickListener,
		LifesocialSecurityFragment.LifesocialSecurityFragmentListener {
	/** 返回按钮 */
	private ImageButton backLifesocialSecurity;
	/**
	 * Header text, switched between the login title and the info title as the pages change.
	 */
	private TextView title;
	/** 判断是否返回到主界面 */
	private Boolean isBackActivity = true;
	/** 用于FragMent切换 */
	private FragmentManager fm;
	/**
	 * The fragment switchContent treats as visible; the pop branch compares it with the login
	 * page.
	 */
	private Fragment mCurrFragment;
	/**
	 * The login page, created once in init and kept so that every return path reuses the same
	 * instance.
	 */
	private LifesocialSecurityLoginFragment lifesocialSecurityLoginFragment;
	
	
	/** 主页 */
	private RadioButton homePage;
	/** 新闻 */
	private RadioButton newsPage;
	/** 生活 */
	private RadioButton lifePage;
	/** 论坛 */
	private RadioButton bbsPage;
	/** 个人中心 */
	private RadioButton userCenterPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifesocial_security_layout);
		// Views are looked up before click() and init() use them.
		findViews();
		click();
		init();
	}

	private void findViews() {
		backLifesocialSecurity = (ImageButton) findViewById(R.id.btn_back_lifesocial_security);
		title = (TextView) findViewById(R.id.lifesocial_security_title);
		// 底部导航按钮
		homePage = (RadioButton) findViewById(R.id.lifesocial_security_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.lifesocial_security_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.lifesocial_security_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.lifesocial_security_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.lifesocial_security_radiobutton_user_center_page);

	}

	private void click() {
		// 返回按钮
		backLifesocialSecurity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the login page this finishes with RESULT_CANCELED; on the info page it
				// restores the login title and page.
				if (isBackActivity) {
					setResult(RESULT_CANCELED);
					LifesocialSecurity.this.finish();
				} else {
					title.setText("社保查询");
					isBackActivity = true;
					switchContent(lifesocialSecurityLoginFragment);
				}
			}
		});

		/** 底部导航按钮监听 */
		// 首页
		homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isChecked is not read, so either checking or unchecking this button ends the
				// activity.
				resultActivity("home");
			}
		});
		// 新闻
		newsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("news");
			}
		});
		// 服务
		lifePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("life");
			}
		});
		// 论坛
		bbsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("bbs");
			}
		});
		// 个人中心
		userCenterPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("user");
			}
		});
	}
	
	/**
	 * 描述：返回给主界面值
	 * @param str 导航界面返回的字符串
	 */
	private void resultActivity(String str) {
		// Sends the tab key under the "result" extra with RESULT_OK, then finishes.
		Intent intent = new Intent();
		intent.putExtra("result", str);
		setResult(RESULT_OK, intent);
		finish();
	}
	

	private void init() {
		fm = getSupportFragmentManager();
		lifesocialSecurityLoginFragment = new LifesocialSecurityLoginFragment();
		initFagment(lifesocialSecurityLoginFragment);
	}

	@SuppressLint("Recycle")
	private void initFagment(Fragment fragment) {
		// Set before the transaction so that the first switchContent call has a page to hide.
		this.mCurrFragment = fragment;
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.lifesocial_security_content, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	// 切换Fragent
	public void switchContent(Fragment to) {
		// Does nothing when the target is already shown. A new fragment is added over the hidden
		// current one and put on the back stack; going back to the login page pops that entry.
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment).add(R.id.lifesocial_security_content, to);// 跳转
				transaction.addToBackStack(null);
				transaction.commit();
			} else if (mCurrFragment != lifesocialSecurityLoginFragment) {
				fm.popBackStack(); // Removes the info page and shows the login page again
			} else {
				// Reached only when the target is already added and the login page is current;
				// hide and show switch pages without touching the back stack.
				transaction.hide(mCurrFragment).show(to).commit();// 隐藏当前的fragment，显示下一个
			}
		}
		mCurrFragment = to;
	}

	@Override
	public void loginLifesocialSecurityClickListener(String cookie,
			String socialSecurityNumber) {
		// Back now returns to the login page instead of finishing.
		isBackActivity = false;
		title.setText("社保信息");
		// A new fragment for each login, so switchContent adds it instead of reusing an older one;
		// the cookie and the number are set before it is attached.
		LifesocialSecurityFragment lifesocialSecurityFragment = new LifesocialSecurityFragment();
		lifesocialSecurityFragment.setCookie(cookie);
		lifesocialSecurityFragment.setSocialSecurityNumberStr(socialSecurityNumber);
		switchContent(lifesocialSecurityFragment);
	}

	@Override
	public void lifesocialSecurityFragmentListener() {
		// Called by the info page itself and has the same effect as the back key on the info page.
		isBackActivity = true;
		title.setText("社保查询");
		switchContent(lifesocialSecurityLoginFragment);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button, except that finishing here sets no result.
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			finish();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity)) {
			isBackActivity = true;
			title.setText("社保查询");
			switchContent(lifesocialSecurityLoginFragment);
		}
		// Returns false for every key, and super.onKeyDown is never called.
		return false;

	}
}
