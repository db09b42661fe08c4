/*
 * Hosts one of two base fragments, chosen from the launching Intent: a news article when a
 * "detailUrl" extra is present, otherwise a hot-topic page. Detail fragments are layered over the
 * base by switchContent, which hides the visible fragment rather than removing it; these are the
 * article's comments or a web page opened from a topic item. The isBackActivity flag records
 * whether the base is showing. Both the header back button and the hardware back key use it to
 * either finish the activity or return to the base fragment. Tapping any bottom tab finishes with
 * RESULT_OK and a "result" extra naming the tab, for the caller to act on.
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
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.NewsHotTopicsInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.NewsInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.NewsInfoReplyFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.PublicWebFragment;

@SuppressLint("Recycle")
public class NewsInfo extends FragmentActivity implements NewsHotTopicsInfoFragment.HotTopicsInfoItemsClickListener {
	private Button backNewsInfo, replyNumber;
	private TextView activityTitle;
	/**
	 * Fragment currently visible in news_info_content. switchContent hides it before showing or
	 * adding the next one, so it must be set whenever a base fragment is first added.
	 */
	private Fragment mCurrFragment;
	private FragmentManager fm;
	private NewsHotTopicsInfoFragment newsHotTopicsInfoFragment;
	private NewsInfoFragment newsInfoFragment;
	/**
	 * Set only in article mode. Its null check decides the mode in init, whether the comment
	 * button responds, and which base fragment back returns to.
	 */
	private String detailUrl;
	private String Id;
	private String commentCount;
	private String newsType;
	private String newsTitle;
	/**
	 * Read from the same "Id" extra as Id; the two differ only in which fragment receives the
	 * value.
	 */
	private String hotTopicsId;
	private String hotTopicsTitle;
	private String hotTopicsTitleImageUrl;
	private RadioButton homePage, newsPage, lifePage, bbsPage, userCenterPage;
	/**
	 * True while a base fragment is shown. It is set false whenever a comment or web fragment is
	 * layered on top, so back returns to the base instead of finishing.
	 */
	private Boolean isBackActivity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_news_info);
		findId();
		init();
		// Runs before click(), so clearing the tabs here cannot trigger their listeners, each of
		// which would finish the activity.
		initRadioButton();
		click();
	}

	private void findId() {
		replyNumber = (Button) findViewById(R.id.news_info_reply_numbers);
		backNewsInfo = (Button) findViewById(R.id.btn_back_news_info);
		activityTitle = (TextView) findViewById(R.id.news_info_activity_title);
		homePage = (RadioButton) findViewById(R.id.news_info_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.news_info_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.news_info_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.news_info_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.news_info_radiobutton_user_center_page);
	}

	private void click() {
		backNewsInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isBackActivity) {
					// Result code 0 is Activity.RESULT_CANCELED, distinct from the RESULT_OK the
					// tab listeners return.
					setResult(0);
					finish();
				} else {
					isBackActivity = true;
					if (detailUrl != null) {
						switchContent(newsInfoFragment);
					} else {
						switchContent(newsHotTopicsInfoFragment);
					}
				}
			}
		});

		replyNumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Comments exist only in article mode. In hot-topic mode init clears this button's
				// background, and taps do nothing.
				if (detailUrl != null) {
					isBackActivity = false;
					initNewsInfoReplyFragment();
				}
			}
		});

		// Each tab listener fires on any checked-state change and ignores isChecked, ending the
		// activity with the tab's name; for example, checking the life tab returns "result" =
		// "life".
		homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Intent intent = new Intent();
				intent.putExtra("result", "home");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		newsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Intent intent = new Intent();
				intent.putExtra("result", "news");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		lifePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Intent intent = new Intent();
				intent.putExtra("result", "life");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		bbsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Intent intent = new Intent();
				intent.putExtra("result", "bbs");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		userCenterPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Intent intent = new Intent();
				intent.putExtra("result", "user");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	private void init() {
		// Both modes read from the same extras; which keys matter depends on whether "detailUrl"
		// is present.
		Bundle bundle = getIntent().getExtras();
		Id = bundle.getString("Id");
		detailUrl = bundle.getString("detailUrl");
		commentCount = bundle.getString("commentCount");
		newsType = bundle.getString("newsType");
		newsTitle = bundle.getString("title");
		// 热点专题
		hotTopicsId = bundle.getString("Id");
		hotTopicsTitle = bundle.getString("titleName");
		hotTopicsTitleImageUrl = bundle.getString("titleImageUrl");
		fm = getSupportFragmentManager();
		// The base fragment is added with a back-stack entry and recorded as mCurrFragment, so
		// later switches know what to hide.
		if (detailUrl != null) {
			activityTitle.setText("新闻资讯");
			// The button text is the comment count, a space, then a label; for example, a count of
			// "8" gives "8 " followed by the label.
			replyNumber.setText(commentCount + " " + "评论");
			newsInfoFragment = new NewsInfoFragment();
			newsInfoFragment.setDetailUrl(detailUrl);
			newsInfoFragment.setTitle(newsTitle);
			newsInfoFragment.setId(Id);
			newsInfoFragment.setNewsType(newsType);
			mCurrFragment = newsInfoFragment;
			getSupportFragmentManager().beginTransaction();
			FragmentTransaction fmTransaction = fm.beginTransaction();
			fmTransaction.add(R.id.news_info_content, newsInfoFragment);
			fmTransaction.addToBackStack(null);
			fmTransaction.commit();
		} else {
			activityTitle.setText("热点专题");
			// Resource id 0 clears the button background in topic mode.
			replyNumber.setBackgroundResource(0);
			newsHotTopicsInfoFragment = new NewsHotTopicsInfoFragment();
			newsHotTopicsInfoFragment.setTitle(hotTopicsTitle);
			newsHotTopicsInfoFragment.setTitleImageUrl(hotTopicsTitleImageUrl);
			newsHotTopicsInfoFragment.setTopicsId(hotTopicsId);
			mCurrFragment = newsHotTopicsInfoFragment;
			getSupportFragmentManager().beginTransaction();
			FragmentTransaction fmTransaction = fm.beginTransaction();
			fmTransaction.add(R.id.news_info_content, newsHotTopicsInfoFragment);
			fmTransaction.addToBackStack(null);
			fmTransaction.commit();
		}
	}

	/**
	 * Shows the given fragment in news_info_content and records it as current. A fragment not yet
	 * added is added with a back-stack entry, while an added one is only unhidden. The previous
	 * fragment is only hidden, so it keeps its state. Passing the current fragment commits
	 * nothing.
	 */
	public void switchContent(Fragment to) {
		if (mCurrFragment != to) {
			FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				mFragmentTransaction = fm.beginTransaction();
				mFragmentTransaction.hide(mCurrFragment).add(R.id.news_info_content, to);
				mFragmentTransaction.addToBackStack(null);
				mFragmentTransaction.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				mFragmentTransaction.hide(mCurrFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
		mCurrFragment = to;
	}

	/**
	 * Builds a fresh comment fragment from the Intent's id, type and title. Being new, it always
	 * goes through the add branch of switchContent.
	 */
	private void initNewsInfoReplyFragment() {
		NewsInfoReplyFragment newsInfoReplyFragment = new NewsInfoReplyFragment();
		newsInfoReplyFragment.setId(Id);
		newsInfoReplyFragment.setNewsType(newsType);
		newsInfoReplyFragment.setTitle(newsTitle);
		switchContent(newsInfoReplyFragment);
	}

	private void initRadioButton() {
		homePage.setChecked(false);
		newsPage.setChecked(false);
		lifePage.setChecked(false);
		bbsPage.setChecked(false);
		userCenterPage.setChecked(false);
	}

	/**
	 * Implements the hot-topic fragment's item-click interface: opens the item's URL in a new web
	 * fragment over the topic page and clears the flag, so back returns to the topic page.
	 */
	@Override
	public void hotTopicsInfoItemsClickListener(String detailUrl) {
		PublicWebFragment publicWebFragmentNewsInfo = new PublicWebFragment();
		publicWebFragmentNewsInfo.setWebUrl(detailUrl);
		isBackActivity = false;
		switchContent(publicWebFragmentNewsInfo);
	}

	@Override
	protected void onDestroy() {
		// Swaps in the view_null layout before the superclass teardown, then requests a
		// collection, which the VM may ignore.
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}

	/**
	 * The back key mirrors the header back button, except that finishing here sets no result; the
	 * method returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
			isBackActivity = true;
			if (detailUrl != null) {
				switchContent(newsInfoFragment);
			} else {
				switchContent(newsHotTopicsInfoFragment);
			}
		}
		return false;
	}
}
