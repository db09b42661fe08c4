/*
 * Hosts the community-interaction screen, choosing its starting page from the launch extras:
 * either a web page with a comment button, or the discussion list. Fragment callbacks and the
 * comment button open detail pages through switchContent, which hides the current fragment and
 * then adds or reshows the next one. The title-bar back button and the hardware back key both read
 * the shared fields isBackActivity, isBackPublicWeb and tag to decide whether back leaves the
 * activity or which fragment to reshow. Bottom tabs end the activity with a result naming the tab
 * picked.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.BbsFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.CommunityInteractionInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.PostDiscussionsReplyTwoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.PublicWebFragment;

/**
 * 
 *         互动社区界面
 * 
 */
@SuppressLint("Recycle")
public class CommunityInteraction extends FragmentActivity implements BbsFragment.MyCommunityInteractionItemsOnclickListener, BbsFragment.MyProcessedPostItemsClickListener, CommunityInteractionInfoFragment.CommunityInteractionInfoFragmentClickListener {

	// 返回按钮
	private Button backCommunityInteraction;
	// 底部单选按钮
	private RadioButton homePage, newsPage, lifePage, bbsPage, userCenterPage;
	// 标题
	private TextView activityTitle;
	// 从哪个界面跳过来的标识字符
	private String fragmentType;
	// 公共界面Fragment
	private PublicWebFragment publicWebFragment;
	// 讨论区Fragment
	private BbsFragment bbsFragment;
	// 互动信息Fragment
	private CommunityInteractionInfoFragment communityInteractionInfoFragment;
	// 标识字符
	private int tag;
	/**
	 * Used in mode "one" while a detail page is shown: true means the info page is on screen, so
	 * back reshows the web page; false means the reply page is on screen, so back reshows the info
	 * page.
	 */
	private boolean isBackPublicWeb = true;

	/**
	 * The fragment now visible in the content container; switchContent hides it before showing
	 * another one and then replaces it.
	 */
	private Fragment mCurrFragment;

	private FragmentManager fm;

	/**
	 * Post id and title read from the launch extras in mode "one" and handed on to the info and
	 * reply pages.
	 */
	private String communityInteractionId;
	private String title;

	/**
	 * True while the starting page is shown, so back ends the activity; it is set false whenever a
	 * detail page is opened.
	 */
	private Boolean isBackActivity = true;
	// 评论按钮
	private Button postMessageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软键盘弹出时平移界面
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_community_interaction);
		// Views must be looked up before init sets the title and button text and before click
		// attaches listeners.
		findViews();
		init();
		click();
	}

	private void findViews() {
		backCommunityInteraction = (Button) findViewById(R.id.btn_back_community_interaction);
		activityTitle = (TextView) findViewById(R.id.community_interaction_activity_title);
		homePage = (RadioButton) findViewById(R.id.community_interaction_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.community_interaction_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.community_interaction_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.community_interaction_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.community_interaction_radiobutton_user_center_page);
		postMessageButton = (Button) findViewById(R.id.post_community_message_post);
	}

	private void click() {
		postMessageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only once in mode "one": it opens the info page for the id and title taken
				// from the extras, then blanks the button and clears fragmentType so later taps do
				// nothing.
				if ("one".equals(fragmentType)) {
					isBackActivity = false;
					communityInteractionInfoFragment = new CommunityInteractionInfoFragment();
					communityInteractionInfoFragment.setCommunityInteractionId(communityInteractionId);
					communityInteractionInfoFragment.setTitleStr(title);
					switchContent(communityInteractionInfoFragment);
					postMessageButton.setBackgroundResource(0);
					postMessageButton.setText(null);
					fragmentType = null;
				}

			}
		});

		backCommunityInteraction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same routing as onKeyDown, except that leaving the activity here reports
				// RESULT_CANCELED.
				if (isBackActivity) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					// With tag 0 (mode "one"), back goes from the reply page to the info page and
					// from the info page to the web page. With tag 1, back goes from any detail
					// page to the discussion list.
					if (tag == 0) {
						if (isBackPublicWeb) {
							isBackActivity = true;
							switchContent(publicWebFragment);
						} else {
							isBackActivity = false;
							// Reset so that a second back, now from the info page, returns to the
							// web page.
							isBackPublicWeb = true;
							switchContent(communityInteractionInfoFragment);
						}

					} else {
						isBackActivity = true;
						switchContent(bbsFragment);
					}

				}

			}
		});

		// isChecked is ignored, so any change of a tab's checked state, on or off, closes the
		// activity with RESULT_OK and the tab's name under "result"; the four tabs below work the
		// same way.
		homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Intent intent = new Intent();
				intent.putExtra("result", "home");
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		newsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Intent intent = new Intent();
				intent.putExtra("result", "news");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		lifePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Intent intent = new Intent();
				intent.putExtra("result", "life");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		bbsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Intent intent = new Intent();
				intent.putExtra("result", "bbs");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		userCenterPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Intent intent = new Intent();
				intent.putExtra("result", "user");
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	/**
	 * Requires launch extras with fragmentType set. "one" sets tag 0 and starts on the web page at
	 * webUrl, with the comment button labelled with replyContent. "two" sets tag 1 and starts on
	 * the discussion list. Any other value puts no fragment in the container.
	 */
	private void init() {
		fm = getSupportFragmentManager();
		Bundle bundle = getIntent().getExtras();
		fragmentType = bundle.getString("fragmentType");
		if (fragmentType.equals("one")) {
			tag = 0;
			activityTitle.setText("互动社区");
			postMessageButton.setText("评论" + bundle.getString("replyContent"));
			postMessageButton.setBackgroundResource(R.drawable.news_right_comment_bar_button);
			communityInteractionId = bundle.getString("lineid");
			title = bundle.getString("bbsTitle");
			publicWebFragment = new PublicWebFragment();
			publicWebFragment.setWebUrl(bundle.getString("webUrl"));
			initFagment(publicWebFragment);
		} else if (fragmentType.equals("two")) {
			tag = 1;
			bbsFragment = new BbsFragment();
			initFagment(bbsFragment);
		}
	}

	/**
	 * Places the starting fragment with replace and gives it a back-stack entry, which is the
	 * entry at index 0 that myCommunityInteractionItemsOnclickListener keeps when it pops.
	 */
	private void initFagment(Fragment fragment) {
		mCurrFragment = fragment;
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.community_interaction_content,
				fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Changes nothing when to is already current. A fragment not yet added is added over the
	 * hidden current one and gets a back-stack entry; a fragment already added is only reshown,
	 * with no new entry.
	 */
	public void switchContent(Fragment to) {
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment)
						.add(R.id.community_interaction_content, to);
				transaction.addToBackStack(null);
				transaction.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(mCurrFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
		mCurrFragment = to;
	}

	// 跳转到互动信息界面
	@Override
	public void myCommunityInteractionItemsOnclickListener(String Id) {
		// A new instance on every call, so switchContent always takes the add path. With tag 1,
		// back from it returns to bbsFragment. Pages added after the list are popped first.
		if (fm.getBackStackEntryCount() > 1) {
			// Popping from index 1 inclusive drops every entry above the starting one. For
			// example, entries [list, info, reply] give a count of 3, so info and reply are
			// removed and only the list is left.
			fm.popBackStack(fm.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		communityInteractionInfoFragment = new CommunityInteractionInfoFragment();
		communityInteractionInfoFragment.setCommunityInteractionId(Id);
		isBackActivity = false;
		switchContent(communityInteractionInfoFragment);
	}

	// 跳转到已处理帖子和处理中帖子用到的接口回调函数
	@Override
	public void myProcessedPostItemsClickListener(String id) {
		// bbsFragment is created only in mode "two". The list is set to post id, moved to its
		// first page and given a last id of "0" before the post button's background changes.
		bbsFragment.setPostId(id);
		bbsFragment.getBbsViewpager().setCurrentItem(0);
		bbsFragment.getMyPost();
		bbsFragment.setMyProcessedFlag(true);
		bbsFragment.setFlagMyProcessed(true);
		bbsFragment.setLastId("0");
		postMessageButton
				.setBackgroundResource(R.drawable.community_post_message_button);
	}

	@Override
	public void communityInteractionInfoFragmentClickListener(String id,
			String nickName, String time, String content, String count) {
		// Marks the reply page as open so the next back returns to the info page rather than the
		// web page; title is the value read from the extras in mode "one".
		isBackPublicWeb = false;
		PostDiscussionsReplyTwoFragment postDiscussionsReplyTwoFragment = new PostDiscussionsReplyTwoFragment();
		postDiscussionsReplyTwoFragment.setCommunityInteractionId(id);
		postDiscussionsReplyTwoFragment.setTitleStr(title);
		postDiscussionsReplyTwoFragment.setNickNameStr(nickName);
		postDiscussionsReplyTwoFragment.setPublishTimeStr(time);
		postDiscussionsReplyTwoFragment.setContentStr(content);
		postDiscussionsReplyTwoFragment.setCountStr(count);
		switchContent(postDiscussionsReplyTwoFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Mirrors the title-bar back button, but leaving the activity here sets no result code.
		// super.onKeyDown is never called, for back or for any other key.
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
			if (tag == 0) {
				if (isBackPublicWeb) {
					isBackActivity = true;
					switchContent(publicWebFragment);
				} else {
					isBackActivity = false;
					isBackPublicWeb = true;
					switchContent(communityInteractionInfoFragment);
				}

			} else {
				isBackActivity = true;
				switchContent(bbsFragment);
			}

		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Swaps in an empty layout and asks for a garbage collection before the superclass
		// teardown; System.gc is only a request that the runtime may ignore.
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
