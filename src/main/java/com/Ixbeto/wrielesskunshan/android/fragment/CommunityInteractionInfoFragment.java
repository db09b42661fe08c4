/*
 * Shows one community interaction topic with its replies in a pull-to-load list, and lets the user
 * post a reply. The host activity sets the topic id and title through the setters before the view
 * is built. onCreateView then inflates the views, and init hands the list, reply box and stored
 * nickname to PostDiscussionsHttp and fetches replies; later load-more requests fetch again
 * through the same object. Posting needs non-empty text and a nickname in the "userinfo"
 * preferences, otherwise a dialog offers to open UsesrCenter. Tapping a reply passes its fields to
 * the host activity through the listener interface.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;
import com.Ixbeto.wrielesskunshan.android.http.PostDiscussionsHttp;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;

@SuppressLint("InflateParams")
public class CommunityInteractionInfoFragment extends Fragment implements
		NoHeaderListView.INListViewListener {
	private Handler mListHandler;// 获取回复信息的Handler
	private CommunityInteractionInfoFragmentClickListener communityInteractionInfoFragmentClickListener;
	private NoHeaderListView postDiscussions;// 回复列表
	private PostDiscussionsHttp postDiscussionsHttp;
	private TextView title;// 标题
	private EditText replyContent;// 发表回复的内容
	private SharedPreferences sp = null;
	private LinearLayout discussionsTitle;// 主要是为了让标题随回复一起动----对应listview的头部文件
	private LinearLayout enterPost;// 发表回复
	private String communityInteractionId;
	private String titleStr;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity is cast to the listener, so any activity attaching this fragment must
		// implement CommunityInteractionInfoFragmentClickListener or a ClassCastException is
		// thrown; the null check keeps a listener that is already set.
		if (communityInteractionInfoFragmentClickListener == null) {
			communityInteractionInfoFragmentClickListener = (CommunityInteractionInfoFragmentClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.community_interaction_info_fragment_layout, null);
		discussionsTitle = (LinearLayout) inflater.inflate(
				R.layout.post_discussions_title, null);
		title = (TextView) discussionsTitle
				.findViewById(R.id.post_discussion_title);
		postDiscussions = (NoHeaderListView) view
				.findViewById(R.id.post_discussion_items);
		// The title layout is added as a list header so it scrolls with the replies; this shifts
		// every reply row down by one position, which the item click handler accounts for.
		postDiscussions.addHeaderView(discussionsTitle);
		replyContent = (EditText) view.findViewById(R.id.post_discussion_edit);
		enterPost = (LinearLayout) view.findViewById(R.id.post_discussion_reply);
		
		// init needs the views found above, and initListView and click need the
		// postDiscussionsHttp that init creates, so this order must be kept.
		init();
		initListView();
		click();
		return view;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// titleStr and communityInteractionId must be set through the setters before the view is
		// created, otherwise null is used here and in the request object.
		title.setText(titleStr);

		sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// The nickname may be null when nobody is logged in; the click handler reads it again and
		// passes it in before each post.
		postDiscussionsHttp = new PostDiscussionsHttp(communityInteractionId,
				postDiscussions, sp.getString("nickName", null), replyContent,
				getActivity());
		postDiscussionsHttp.getReplyItems();
	}

	/**
	 * @Description 监听
	 */
	private void click() {
		enterPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty or whitespace-only text stops here with an error on the field; only real
				// content reaches the login check.
				if (!checkAccount())
					return;
				else if (sp.getString("nickName", null) != null) {// 必须先登录然后根据SharePreference中用户昵称是否为空判断是否登录
					postDiscussionsHttp.setUserNickname(sp.getString(
							"nickName", null));
					postDiscussionsHttp.sendPost();
				} else {
					loginClick();
				}

			}
		});

		postDiscussions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Position 0 is the title header, so replies start at 1 and index the reply lists
				// at position-1; e.g. tapping the first reply (position 1) reads element 0 of each
				// list, while taps on the header are ignored.
				if(position>=1)communityInteractionInfoFragmentClickListener.communityInteractionInfoFragmentClickListener((String) postDiscussionsHttp.getReplyID().get(position-1), (String) postDiscussionsHttp.getName().get(position-1), (String) postDiscussionsHttp.getTime().get(position-1), (String) postDiscussionsHttp.getReplyinfo().get(position-1), (String) postDiscussionsHttp.getReply().get(position-1));
			}

		});

	}

	/**
	 * Asks whether to go to the login screen; confirming starts UsesrCenter.
	 */
	private void loginClick() {

		new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.question_mark).setTitle("您还没有登录是否跳转到登录界面")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加确定按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
						Intent intent = new Intent();
						intent.setClass(getActivity(), UsesrCenter.class);
						startActivity(intent);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加返回按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AlertDialog.Builder(getActivity()).create();

					}

				}).show();// 在按键响应事件中显示此对话框

	}

	/**
	 * Returns true only when the reply text has non-whitespace content; otherwise it marks the
	 * field with an error and focuses it.
	 */
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		boolean resultCode = false;
		if (replyContent.getText().toString().trim().isEmpty()) {
			replyContent.setError("内容不能为空");
			replyContent.requestFocus();
			resultCode = false;
		} else {
			resultCode = true;
		}
		return resultCode;
	}

	public void setCommunityInteractionId(String communityInteractionId) {
		this.communityInteractionId = communityInteractionId;
	}

	/**
	 * Implemented by the host activity; it receives the tapped reply's id, name, time, reply info
	 * and reply text, in the order they are read from PostDiscussionsHttp.
	 */
	public interface CommunityInteractionInfoFragmentClickListener {
		void communityInteractionInfoFragmentClickListener(
				String CommunityInteractionId, String name, String time,
				String replyinfo, String reply);
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	private void initListView() {
		// Enables load-more and registers this fragment as the list's listener, so the list calls
		// onLoadMore.
		postDiscussions.setPullLoadEnable(true);
		postDiscussions.setNListViewListener(this);
		mListHandler = new Handler();
	}

	private void onLoad() {
		postDiscussions.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// A zero delay queues the work on the thread that created mListHandler in initListView, so
		// it runs after the current callback returns; the load-more indicator is stopped after the
		// fetch is started.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				postDiscussionsHttp.getReplyItems();

				onLoad();
			}
		}, 0);

	}

}
