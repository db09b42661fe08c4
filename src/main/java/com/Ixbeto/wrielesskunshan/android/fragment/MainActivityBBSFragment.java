/*
 * Shows community posts in a pull-to-refresh XListView and opens the CommunityInteraction screen
 * to view or write a post. CommunityInteractionHttp fills the list and holds parallel lists of
 * ids, detail URLs, titles and reply contents, indexed the same way. onCreateView has to call
 * initListView before click, because both click handlers read the sp and communityInteractionHttp
 * fields that initListView creates. Refresh and load-more both call geneItems, after first setting
 * a boundary id and a direction of "1" or "2".
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.CommunityInteraction;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;
import com.Ixbeto.wrielesskunshan.android.http.CommunityInteractionHttp;
import com.Ixbeto.wrielesskunshan.util.XListView;

@SuppressLint("InflateParams")
public class MainActivityBBSFragment extends Fragment implements
		XListView.IXListViewListener {

	private XListView postItems;
	private CommunityInteractionHttp communityInteractionHttp;
	private Handler mListHandler;
	private ImageView bss;
	private SharedPreferences sp = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_activity_bbs_fragment_layout,
				null);
		postItems = (XListView) view.findViewById(R.id.main_activity_community_item);
		// bss is looked up in the host activity's view, not in this fragment's, so the activity
		// layout must contain it.
		bss = (ImageView) getActivity().findViewById(R.id.bss_post_community);
		initListView();
		click();
		return view;
	}

	private void click() {
		bss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writing a post needs a stored nickName in the "userinfo" preferences; without
				// it, a dialog offers to open UsesrCenter.
				if (sp.getString("nickName", null) != null) {
					Intent intent = new Intent();
					intent.putExtra("fragmentType", "two");
					intent.setClass(getActivity(),
							CommunityInteraction.class);
					// The activity starts the screen, so request code 2 comes back to the
					// activity's onActivityResult.
					getActivity().startActivityForResult(intent, 2);
				} else {
					loginClick();
				}
			}
		});

		postItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
			        long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CommunityInteraction.class);
				// The list position is shifted by one, so position 1 reads index 0 of each
				// parallel list. A userGUID is appended to the detail URL only when one is stored.
				if (sp.getString("userGUID", null) != null) {
					intent.putExtra("webUrl", communityInteractionHttp
							.getDetailUrl().get(position - 1)
							+ "&userGUID="
							+ sp.getString("userGUID", null));
				} else {
					intent.putExtra("webUrl", communityInteractionHttp
							.getDetailUrl().get(position - 1));
				}

				intent.putExtra("replyContent", communityInteractionHttp
						.getReplyContent().get(position - 1));
				intent.putExtra("fragmentType", "one");
				intent.putExtra("bbsTitle", communityInteractionHttp
						.getTitle().get(position - 1));
				intent.putExtra("lineid", communityInteractionHttp.getID()
						.get(position - 1));
				getActivity().startActivityForResult(intent, 2);
			}
		});
	}

	private void loginClick() {
		new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.question_mark)
				.setTitle("您还没有登录是否跳转到登录界面")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								UsesrCenter.class);
						startActivity(intent);
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@SuppressWarnings("unused")
							public void onClick(DialogInterface dialog,
									int which) {
								AlertDialog alert = new AlertDialog.Builder(
										getActivity()).create();
							}
						}).show();
	}

	private void initListView() {
		WindowManager wm = getActivity().getWindowManager();
		// The screen width in pixels is passed to the HTTP helper along with the list it fills.
		int w = wm.getDefaultDisplay().getWidth();
		// The Handler is created on the UI thread here, so the refresh runnables later run on that
		// thread.
		mListHandler = new Handler();
		sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		communityInteractionHttp = new CommunityInteractionHttp(getActivity(),
				postItems, w, null);
		postItems.setPullLoadEnable(true);
		communityInteractionHttp.geneItems();
		postItems.setXListViewListener(this);
	}

	private void onLoad() {
		postItems.stopRefresh();
		postItems.stopLoadMore();
		postItems.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// With ids [105, 104, 103], refresh sends 105 as the boundary id. An empty list
				// leaves the previous boundary id unchanged.
				if (communityInteractionHttp.getID().size() > 0) {
					communityInteractionHttp.setLastId(communityInteractionHttp
							.getID().get(0));
				}
				communityInteractionHttp.setDirection("1");
				// Only refresh sets tagRefresh to 1, and load-more never resets it.
				communityInteractionHttp.setTagRefresh(1);
				communityInteractionHttp.geneItems();
				// onLoad stops the header and footer spinners as soon as geneItems returns, and
				// sets the refresh-time label.
				onLoad();
			}
		}, 0);

	}

	@Override
	public void onLoadMore() {
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Load-more takes the last id instead (103 in the example above) with direction
				// "2".
				if (communityInteractionHttp.getID().size() > 0) {
					communityInteractionHttp.setLastId(communityInteractionHttp
							.getID().get(
									communityInteractionHttp.getID().size() - 1));
				}
				communityInteractionHttp.setDirection("2");
				communityInteractionHttp.geneItems();
				onLoad();
			}
		}, 0);

	}
}
