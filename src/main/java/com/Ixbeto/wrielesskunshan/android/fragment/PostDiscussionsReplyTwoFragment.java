/*
 * Shows a main discussion post as a list header with its replies below, in a list that loads more
 * when pulled up. The set*Str and setCommunityInteractionId setters must be called before the view
 * is created, because init copies those strings into the header and passes the id to
 * PostDiscussionsReplyTwoHttp. That helper loads the replies into the list, and the same instance
 * is used for load-more and is passed to the reply sender. Tapping a reply row pre-fills the input
 * with the reply author's name.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;
import com.Ixbeto.wrielesskunshan.android.http.PostDiscussionsReplyTwoHttp;
import com.Ixbeto.wrielesskunshan.android.http.PostDiscussionsReplyTwoReplyHttp;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;

/**
 * 主贴回复页
 * 
 */
public class PostDiscussionsReplyTwoFragment extends Fragment implements NoHeaderListView.INListViewListener {

	/**
	 * 主题
	 */
	private TextView title;

	private TextView nickName;

	private TextView publishTime;

	private TextView content;

	private TextView count;

	private String titleStr;

	private String nickNameStr;

	private String publishTimeStr;

	private String contentStr;

	private String countStr;

	/**
	 * Inflated separately and added as the list's header view, so it scrolls together with the
	 * replies.
	 */
	private LinearLayout discussionsTitle;

	/**
	 * 回复主题内容
	 */
	private NoHeaderListView postDiscussions;

	/**
	 * 评论回复内容
	 */
	private EditText replyContent;

	/**
	 * 主贴ID
	 */
	private String communityInteractionId;

	/**
	 * Created in initListView; onLoadMore posts to it, so it must exist before the first pull-up.
	 */
	private Handler mListHandler;

	private LinearLayout enterPost;

	/**
	 * The same instance loads the first page, handles load-more and is handed to each reply
	 * sender. Its getNickName() list is indexed by reply row.
	 */
	private PostDiscussionsReplyTwoHttp postDiscussionsHttp;

	private SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.community_interaction_reply_two_fagment_layout, null);

		discussionsTitle = (LinearLayout) inflater.inflate(
				R.layout.post_discussions_two_title, null);
		title = (TextView) discussionsTitle
				.findViewById(R.id.post_discussion_two_title);
		nickName = (TextView) discussionsTitle
				.findViewById(R.id.post_discussions_reply_two_name);
		publishTime = (TextView) discussionsTitle
				.findViewById(R.id.post_discussions_reply_two_time);
		content = (TextView) discussionsTitle
				.findViewById(R.id.post_discussions_reply_two_info);
		count = (TextView) discussionsTitle
				.findViewById(R.id.post_discussions_reply_two_number);

		postDiscussions = (NoHeaderListView) view
				.findViewById(R.id.post_discussion_two_items);
		// The header takes list position 0, so the reply at position p is entry p - 1 in the
		// helper's lists.
		postDiscussions.addHeaderView(discussionsTitle);

		replyContent = (EditText) view.findViewById(R.id.post_discussion_two_edit);

		enterPost = (LinearLayout) view.findViewById(R.id.post_discussion_two_reply);

		// init must run before click, because the listeners use sp and postDiscussionsHttp, which
		// init creates.
		init();

		initListView();

		click();

		return view;
	}

	/**
	 * 初始化
	 */
	private void init() {
		title.setText(titleStr);
		nickName.setText(nickNameStr);
		publishTime.setText(publishTimeStr);
		content.setText(contentStr);
		count.setText(countStr);

		sp = getActivity().getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		// Built after the header strings are set and sp is loaded; getReplyTwoItems then starts
		// the first load into postDiscussions.
		postDiscussionsHttp = new PostDiscussionsReplyTwoHttp(
				postDiscussions, replyContent, communityInteractionId, getActivity());
		postDiscussionsHttp.getReplyTwoItems();
	}

	/**
	 * 回复按钮和列表项的点击事件
	 */
	private void click() {
		enterPost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkAccount()) {
					// A stored "nickName" counts as being logged in; without one, loginClick
					// offers the login screen and nothing is sent.
					if (sp.getString("nickName", null) != null) {
						// A new sender is created on each tap with the current input, post id and
						// nickname, plus the shared loader.
						PostDiscussionsReplyTwoReplyHttp postDiscussionsReplyTwoReplyHttp = new PostDiscussionsReplyTwoReplyHttp(
								replyContent, communityInteractionId, sp.getString(
										"nickName", null), postDiscussionsHttp, getActivity());
						postDiscussionsReplyTwoReplyHttp.replyTwoPost();
					} else {
						loginClick();
					}
				}
			}
		});
		
		postDiscussions.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// 列表头占一个位置，需减1
				if (position < 1)
					return;
				// For example, a tap on position 3 reads getNickName().get(2), so the input
				// becomes "回复  " followed by that name and a colon.
				replyContent.setText("回复  "
						+ postDiscussionsHttp.getNickName().get(position - 1) + ":");
				replyContent.setFocusable(true);
				replyContent.requestFocus();// 输入内容获得焦点
				// 打开软键盘
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					PostDiscussionsReplyTwoFragment.this.getActivity().INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	/**
	 * 弹出跳转登录提示框
	 */
	private void loginClick() {
		new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.question_mark)
				.setTitle("您还没有登录是否跳转到登录界面")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();

								intent.setClass(getActivity(),
										UsesrCenter.class);

								startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								new AlertDialog.Builder(getActivity())
										.create();
							}
						}).show();
	}

	/**
	 * 判断有没有输入
	 * 
	 * @return 是否有输入
	 */
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		boolean result = true;
		// Whitespace-only input counts as empty because of trim; the field shows an error, takes
		// focus, and false is returned.
		if (replyContent.getText().toString().trim().isEmpty()) {
			replyContent.setError("内容不能为空");
			replyContent.requestFocus();
			result = false;
		}
		return result;
	}

	public void setCommunityInteractionId(String communityInteractionId) {
		this.communityInteractionId = communityInteractionId;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
	}

	public void setNickNameStr(String nickNameStr) {
		this.nickNameStr = nickNameStr;
	}

	public void setPublishTimeStr(String publishTimeStr) {
		this.publishTimeStr = publishTimeStr;
	}

	public void setCountStr(String countStr) {
		this.countStr = countStr;
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		// 设置可以上拉加载
		postDiscussions.setPullLoadEnable(true);
		// 设置监听
		postDiscussions.setNListViewListener(this);
		mListHandler = new Handler();
	}

	/**
	 * 停止加载
	 */
	private void onLoad() {
		postDiscussions.stopLoadMore();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// A delay of 0 queues the work to run on the main thread after the current event. It asks
		// the loader for more replies and then stops the load-more indicator.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				postDiscussionsHttp.getReplyTwoItems();
				onLoad();
			}
		}, 0);

	}
}
