/*
 * Hosts the food pages as fragments in one container. The pages are a list page, an item page
 * opened from a list click, a comments page opened from the comments button, and a web page for a
 * detail URL. Two flags, isBackActivity and isBackFoodInfo, record which level is showing; the
 * back button, the back key and the comments callback read them to choose between finishing and
 * calling switchContent. switchContent adds a new page over the hidden current one on the back
 * stack and pops entries to go back. The bottom navigation buttons end the activity with a result
 * string for the caller.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.FoodCommentsFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.FoodFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.FoodInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.PublicWebFragment;

/**
 * 名称：Food
 * 描述：美食界面跳转
 */
@SuppressLint("Recycle")
public class Food extends FragmentActivity implements FoodFragment.FoodItemsClickListener,
		FoodCommentsFragment.FoodCommentsFragmentBackListtener {
	/**
	 * Header text; reset to the list title whenever the list page is shown again.
	 */
	private TextView title;
	/** 返回美食界面的按钮 */
	private Button backFood;
	/** 评论 */
	private ImageButton comments;
	/** 判断是否返回到主界面 */
	private Boolean isBackActivity = true;
	/** 判断是否返回到食品界面返回美食处按钮事件 */
	private Boolean isBackFoodInfo = false;
	/** 用于FragMent切换 */
	private FragmentManager fm;
	/**
	 * The list page, created once in init and kept, so switchContent can recognise it and pop back
	 * to it.
	 */
	private FoodFragment foodFragment;
	/**
	 * The item page for the last chosen id; replaced by a new instance on each list click and on
	 * return from comments.
	 */
	private FoodInfoFragment foodInfoFragment;
	private FoodCommentsFragment foodCommentsFragment;
	/**
	 * The fragment switchContent treats as visible; it is the one hidden before a new page is
	 * added.
	 */
	private Fragment mCurrFragment;
	/** 为了实现评论按钮获取食品数据 */
	private String foodCommentsId;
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
		// 输入法弹出时平移界面
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_food);

		// Views must be looked up before click() attaches listeners and before init() clears the
		// comments background.
		findId();
		click();
		init();
	}

	private void findId() {
		title = (TextView) findViewById(R.id.food_shop_name);
		backFood = (Button) findViewById(R.id.btn_back_food);
		comments = (ImageButton) findViewById(R.id.food_info_comments);

		// 底部导航按钮
		homePage = (RadioButton) findViewById(R.id.food_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.food_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.food_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.food_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.food_radiobutton_user_center_page);

	}

	private void click() {
		// 返回按钮
		backFood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three levels: with the list showing, this finishes with RESULT_CANCELED; from
				// the item or web page it returns to the list; from comments it returns to the
				// item page.
				if (isBackActivity) {
					setResult(RESULT_CANCELED);
					Food.this.finish();
				} else {
					if (!isBackFoodInfo) {
						title.setText("美食");
						isBackActivity = true;
						// Clearing the background also disables the comments button, whose handler
						// returns early when getBackground() is null.
						comments.setBackgroundResource(0);
						switchContent(foodFragment);
					} else {
						isBackFoodInfo = false;
						comments
								.setBackgroundResource(R.drawable.community_feedback);
						switchContent(foodInfoFragment);
					}
				}
			}
		});

		/** 底部导航按钮监听 */
		// 首页
		homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isChecked is not read, so a change in either direction, checking or unchecking,
				// ends the activity.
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

		// 评论
		comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null background marks the button as inactive; in this class the background is
				// set again only on the paths that return from comments to the item page.
				if (comments.getBackground() == null) {
					return;
				}
				comments.setBackgroundResource(0);
				isBackFoodInfo = true;
				// A new comments fragment is not yet added, so switchContent stacks it over the
				// item page; foodCommentsId comes from the last list click.
				foodCommentsFragment = new FoodCommentsFragment();
				foodCommentsFragment.setFoodCommentsId(foodCommentsId);
				switchContent(foodCommentsFragment);
			}
		});

	}

	/**
	 * 描述：返回给主界面值
	 *
	 * @param str 导航界面返回的字符串
	 */
	private void resultActivity(String str) {
		// Sends the tab key under the "result" extra with RESULT_OK; the back button sends
		// RESULT_CANCELED and the back key finishes without setting a result.
		Intent intent = new Intent();
		intent.putExtra("result", str);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void init() {
		comments.setBackgroundResource(0);
		fm = getSupportFragmentManager();
		foodFragment = new FoodFragment();
		initFagment(foodFragment);
	}

	private void initFagment(Fragment fragment) {
		// Set first so that the first switchContent call has a page to hide.
		this.mCurrFragment = fragment;
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.food_content, fragment);
		// This first entry for the list sits at back-stack index 0, which is why switchContent
		// pops from index 1 to return to the list.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void foodItemsClickListener(String Id) {
		// Leaving the list, so back now returns to it instead of finishing; the id is kept for the
		// comments button and for rebuilding the item page.
		isBackActivity = false;
		foodInfoFragment = new FoodInfoFragment();
		foodInfoFragment.setFoodId(Id);
		foodCommentsId = Id;
		switchContent(foodInfoFragment);
	}

	/** 打开网页详情 */
	@Override
	public void foodItemsWebClickListener(String detailUrl) {
		PublicWebFragment publicWebFragment = new PublicWebFragment();
		publicWebFragment.setWebUrl(detailUrl);
		// isBackFoodInfo stays false, so back from the web page returns to the list.
		isBackActivity = false;
		switchContent(publicWebFragment);
	}

	/** 评论返回 */
	@Override
	public void foodCommentsFragmentBackListtener() {
		// A fresh instance is not yet added, so switchContent pushes it on top of the comments
		// page rather than popping. For example, stack [list, item, comments] becomes [list, item,
		// comments, item].
		foodInfoFragment = new FoodInfoFragment();
		foodInfoFragment.setFoodId(foodCommentsId);
		isBackFoodInfo = false;
		comments.setBackgroundResource(R.drawable.community_feedback);
		switchContent(foodInfoFragment);
	}

	// 切换Fragent
	public void switchContent(Fragment to) {
		// Switching to the fragment already shown does nothing. A fragment not yet added goes on
		// top of the hidden current one and onto the back stack; one already added is shown again
		// by popping the entries above it, which removes those pages.
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment).add(R.id.food_content, to);// 跳转
				transaction.addToBackStack(null);
				transaction.commit();
			} else if (to == foodFragment) {
				// Example: with stack [list, item, comments], index 1 is the item entry; popping
				// it inclusively also pops everything above it, leaving only the list entry. At
				// least two entries exist whenever the list is not current.
				fm.popBackStack(fm.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} else {
				// Pops the top entry, for example the comments page when going back to the item
				// page.
				fm.popBackStack();
			}
		}
		mCurrFragment = to;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same three-level logic as the back button, except that finishing at the list level sets
		// no result.
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			finish();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity)) {
			if (!isBackFoodInfo) {
				title.setText("美食");
				isBackActivity = true;
				comments.setBackgroundResource(0);
				switchContent(foodFragment);
			} else {
				isBackFoodInfo = false;
				comments.setBackgroundResource(R.drawable.community_feedback);
				switchContent(foodInfoFragment);
			}
		}
		// Returns false for every key, and super.onKeyDown is never called.
		return false;

	}
}
