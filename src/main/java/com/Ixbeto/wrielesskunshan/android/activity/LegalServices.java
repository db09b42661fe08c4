/*
 * Hosts the legal services pages as fragments in one container. LegalServicesFragment is the main
 * page, and its click callbacks open detail pages for web links, volunteer lawyers and firms.
 * isBackActivity is true only while the main page shows; the back button and the back key either
 * finish or return to the main page through switchContent. New detail pages are added over the
 * hidden current page and pushed on the back stack, while going back to the main page uses hide
 * and show without popping. The bottom navigation buttons finish with a result string for the
 * caller.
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
import com.Ixbeto.wrielesskunshan.android.fragment.LegalFirmInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.LegalLawyerVolunteersInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.LegalServicesFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.PublicWebFragment;

/**
 * 名称：LegalServices 
 * 描述：法律介绍类
 */
public class LegalServices extends FragmentActivity implements
		LegalServicesFragment.LegalServicesFragmentClickListener {
	/** 返回按钮 */
	private ImageButton backLegalServices;
	/** 判断是否返回到主界面 */
	private Boolean isBackActivity = true;
	/** 用于FragMent切换 */
	private FragmentManager fm;
	/**
	 * The main page, created once in init and kept so that back can return to the same instance.
	 */
	private LegalServicesFragment legalServicesFragment;
	/**
	 * The fragment switchContent treats as visible, and hides before showing or adding another.
	 */
	private Fragment mCurrFragment;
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
		setContentView(R.layout.activity_legal_services);
		
		// Views are looked up first because click() and init() use them.
		findId();
		click();
		init();
	}
	
	private void findId() {
		backLegalServices = (ImageButton) findViewById(R.id.btn_back_legal_services);
		
		// 底部导航按钮
		homePage = (RadioButton) findViewById(R.id.legal_services_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.legal_services_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.legal_services_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.legal_services_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.legal_services_radiobutton_user_center_page);
		
	}
	
	private void click() {
		// 返回按钮
		backLegalServices.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the main page showing, this finishes with RESULT_CANCELED; from any detail
				// page it returns to the main page.
				if (isBackActivity) {
					setResult(RESULT_CANCELED);
					LegalServices.this.finish();
				} else {
					isBackActivity = true;
					switchContent(legalServicesFragment);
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
		legalServicesFragment = new LegalServicesFragment();
		initFagment(legalServicesFragment);
	}

	@SuppressLint("Recycle")
	private void initFagment(Fragment fragment) {
		// Set before the transaction so that the first switchContent call has a page to hide.
		this.mCurrFragment = fragment;
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.legal_services_content, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	// 切换Fragent
	public void switchContent(Fragment to) {
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// Each detail callback builds a new fragment, so detail pages take this branch, while
			// the kept main page takes the other.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment).add(R.id.legal_services_content, to);// 跳转
				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				// Hide and show leave the back stack unchanged, so each detail page opened stays
				// added but hidden. For example, after opening a firm and returning, the stack
				// still holds both the main and the firm entries.
				transaction.hide(mCurrFragment).show(to).commit();// 隐藏当前的fragment，显示下一个
			}
		}
		// Updated even when the target was already current.
		mCurrFragment = to;
	}

	@Override
	public void dynamicWorkItemsClickListener(String url) {
		// Cleared before switching, so back from the web page returns to the main page.
		isBackActivity = false;
		PublicWebFragment publicWebFragment = new PublicWebFragment();
		publicWebFragment.setWebUrl(url);
		switchContent(publicWebFragment);
	}

	@Override
	public void lawyerVolunteersItemsClickListener(String Id) {
		// The id is set on the new fragment before switchContent adds it.
		isBackActivity = false;
		LegalLawyerVolunteersInfoFragment legalLawyerVolunteersInfoFragment = new LegalLawyerVolunteersInfoFragment();
		legalLawyerVolunteersInfoFragment.setLegalLawyerVolunteersId(Id);
		switchContent(legalLawyerVolunteersInfoFragment);
	}

	@Override
	public void legalFirmItemsClickListener(String id) {
		isBackActivity = false;
		LegalFirmInfoFragment legalFirmInfoFragment = new LegalFirmInfoFragment();
		legalFirmInfoFragment.setId(id);
		switchContent(legalFirmInfoFragment);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button, except that finishing here sets no result.
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			finish();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity)) {
			isBackActivity = true;
			switchContent(legalServicesFragment);
		}
		// Returns false for every key, and super.onKeyDown is never called.
		return false;

	}
}
