/*
 * Drives the forum's write, published and review pages and the Community.aspx requests behind
 * them. Each request follows one pattern. A main-thread method copies its inputs into fields and
 * shows a ProgressDialog. A new Thread then runs the matching Runnable, which stores the parsed
 * reply in a json field, dismisses the dialog and sends MSG_SUCCESS or MSG_FAILURE to its Handler,
 * and that Handler updates the views. Page 1 hands loading and paging to CommunityInteractionHttp,
 * while page 2 keeps its rows in five parallel lists here. The host turns page 0 into an edit of a
 * review post with setPostId before getMyPost, and setMyProcessedFlag before sending.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.SelectPhotoActivity;
import com.Ixbeto.wrielesskunshan.android.activity.bbs.selectphoto.CheckImageLoaderConfiguration;
import com.Ixbeto.wrielesskunshan.android.http.CommunityInteractionHttp;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要发帖 / 我的帖子 / 待审核 三页。Page 0 writes a post (or edits one under review) and is
 * sent with the host's post_community_message_post button; page 1 lists the user's published
 * posts; page 2 lists the user's posts under review or processed. The host activity must
 * implement both click-listener interfaces.
 */
@SuppressLint("InflateParams")
public class BbsFragment extends Fragment implements OnClickListener {
	/**
	 * MSG_SUCCESS only means a reply arrived and parsed as a JSONObject; each handler still checks
	 * its "result" field before acting.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	/**
	 * It also caps what SelectPhotoActivity may return: with one photo held, the picker is asked
	 * for at most 2.
	 */
	private static final int MAX_PHOTOS = 3;// 每帖最多图片数，帖子列表只显示前三张

	private TextView wantToPost, myPost, toPostAudit;
	private ViewPager bbsViewpager;
	/**
	 * Page order: index 0 is the write page, 1 the published list and 2 the review list; setPage
	 * and the tab clicks rely on it.
	 */
	private List<View> viewList = new ArrayList<View>();
	private Button postButton;// 宿主界面的发帖按钮

	// 我要发帖
	private EditText postTitle, postContent;
	private GridView photoGrid;
	private List<String> photos = new ArrayList<String>();
	private PhotoAdapter photoAdapter;
	/**
	 * Copied from the views and preferences on the main thread before a worker starts, so the
	 * Runnables only read these strings.
	 */
	private String titleStr, contentStr, nickName;

	// 我的帖子
	private XListView myPostItems;
	/**
	 * Null until page 1 is first selected; setPage then creates it once, and the click and paging
	 * listeners read its loaded IDs.
	 */
	private CommunityInteractionHttp myPostHttp;

	// 待审核
	private XListView processedItems;
	/**
	 * Five parallel lists: index i of each belongs to the same review row, so every add, remove
	 * and clear touches all five.
	 */
	private List<String> processedId = new ArrayList<String>();
	private List<String> processedTitle = new ArrayList<String>();
	private List<String> processedContent = new ArrayList<String>();
	private List<String> processedState = new ArrayList<String>();
	private List<String> processedTime = new ArrayList<String>();
	private ProcessedAdapter processedAdapter;
	private boolean processedLoaded = false;// 待审核列表是否已加载过
	private boolean processedReload = false;// 下次结果到达时先清空列表
	/**
	 * Set by deletePost before its worker starts, then used by mHandlerDelete to find the row to
	 * remove.
	 */
	private String deleteId;

	/** 正在编辑的待审核帖子的标识 */
	private String postId;
	/** True while page 0 edits the post postId, so sending updates it instead of adding one. */
	private boolean myProcessedFlag = false;
	/** True when the review list must be loaded again from the start the next time it shows. */
	private boolean flagMyProcessed = false;
	/** Paging cursor of the review list: the identify of its last row, "0" from the start. */
	private String lastId = "0";

	/**
	 * Each path is appended to ksApplication.getUrl(); the interface parameter picks the server
	 * operation.
	 */
	private String urlPost = "/Community.aspx?interface=add_new_posts";
	private String urlProcessed = "/Community.aspx?interface=get_my_processed_posts_list";
	private String urlDelete = "/Community.aspx?interface=delete_posts";
	/**
	 * Page size sent as require_count when loading the review list.
	 */
	private String count = "10";
	private KSApplication ksApplication = new KSApplication();
	private SharedPreferences sp;
	private ProgressDialog progressDialog;
	private Thread mThread;
	/**
	 * Written by the worker threads and read by the matching Handler after its message arrives.
	 */
	private JSONObject jsonPost, jsonProcessed, jsonDelete;

	private MyCommunityInteractionItemsOnclickListener myCommunityInteractionItemsOnclickListener;
	private MyProcessedPostItemsClickListener myProcessedPostItemsClickListener;

	public interface MyCommunityInteractionItemsOnclickListener {
		void myCommunityInteractionItemsOnclickListener(String id);
	}

	public interface MyProcessedPostItemsClickListener {
		void myProcessedPostItemsClickListener(String id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is cast to both listener types, so a host that implements only one of them
		// throws ClassCastException here. The null check keeps the first host's listeners on later
		// attaches.
		if (myCommunityInteractionItemsOnclickListener == null) {
			myCommunityInteractionItemsOnclickListener = (MyCommunityInteractionItemsOnclickListener) activity;
			myProcessedPostItemsClickListener = (MyProcessedPostItemsClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bbs_fragment_layout, null);
		wantToPost = (TextView) view.findViewById(R.id.bbs_fragment_layout_I_want_to_post);
		myPost = (TextView) view.findViewById(R.id.bbs_fragment_layout_my_post);
		toPostAudit = (TextView) view.findViewById(R.id.bbs_fragment_layout_to_post_audit);
		bbsViewpager = (ViewPager) view.findViewById(R.id.bbs_fragment_layout_viewpager);

		View postView = inflater.inflate(R.layout.bbs_fragment_layout_i_want_to_post_layout, null);
		postTitle = (EditText) postView.findViewById(R.id.post_community_message_title);
		postContent = (EditText) postView.findViewById(R.id.post_community_message_content);
		photoGrid = (GridView) postView.findViewById(R.id.post_community_message_gridview);

		View myPostView = inflater.inflate(R.layout.bbs_fragment_layout_my_post_layout, null);
		myPostItems = (XListView) myPostView.findViewById(R.id.my_post_item);

		View processedView = inflater.inflate(R.layout.bbs_fragment_layout_to_post_audit_layout, null);
		processedItems = (XListView) processedView.findViewById(R.id.my_processed_post_item);

		// 发帖按钮在宿主界面的标题栏
		postButton = (Button) getActivity().findViewById(R.id.post_community_message_post);

		// The stored nickName identifies the user in every request; if none is stored,
		// JSONObject.put drops the nickName key from a new post.
		sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(getActivity());
		viewList.add(postView);
		viewList.add(myPostView);
		viewList.add(processedView);
		bbsViewpager.setAdapter(new MyPagerAdapter(viewList));
		bbsViewpager.setOnPageChangeListener(new MyPageListener());
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		processedAdapter = new ProcessedAdapter(getActivity());
		processedItems.setAdapter(processedAdapter);
		myPostItems.setPullLoadEnable(true);
		processedItems.setPullLoadEnable(true);
		// Called directly because ViewPager does not report the initial page through
		// onPageSelected; it styles the tabs and the host button for page 0.
		setPage(0);
		click();
		return view;
	}

	private void click() {
		wantToPost.setOnClickListener(this);
		myPost.setOnClickListener(this);
		toPostAudit.setOnClickListener(this);
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button only sends while the write page is showing.
				if (!isHidden() && bbsViewpager.getCurrentItem() == 0) {
					sendPost();
				}
			}
		});
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The add cell exists only below MAX_PHOTOS and sits at index photos.size(). With
				// two photos, cells 0 and 1 are photos and cell 2 adds, asking the picker for one
				// more.
				if (position == photos.size()) {// 添加图片
					Intent intent = new Intent(getActivity(), SelectPhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("position", String.valueOf(MAX_PHOTOS - photos.size()));
					intent.putExtras(bundle);
					// Request code 1 is the one onActivityResult matches.
					startActivityForResult(intent, 1);
				} else {
					new AlertDialog.Builder(getActivity())
							.setTitle("是否删除这张图片")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Removes by the index captured when the cell was tapped.
									photos.remove(position);
									photoAdapter.notifyDataSetChanged();
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});
		myPostItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the list header, so posts start at position 1.
				if (position >= 1 && position - 1 < myPostHttp.getID().size()) {
					myCommunityInteractionItemsOnclickListener
							.myCommunityInteractionItemsOnclickListener(myPostHttp
									.getID().get(position - 1));
				}
			}
		});
		myPostItems.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh sends the first loaded ID with direction "1", and load more sends the
				// last loaded ID with direction "2". With no rows yet, the helper keeps its
				// previous cursor.
				if (myPostHttp.getID().size() > 0) {
					myPostHttp.setLastId(myPostHttp.getID().get(0));
				}
				myPostHttp.setDirection("1");
				myPostHttp.setTagRefresh(1);
				myPostHttp.geneItems();
				// Stops the pull indicators right after geneItems returns.
				onLoad(myPostItems);
			}

			@Override
			public void onLoadMore() {
				if (myPostHttp.getID().size() > 0) {
					myPostHttp.setLastId(myPostHttp.getID().get(
							myPostHttp.getID().size() - 1));
				}
				myPostHttp.setDirection("2");
				myPostHttp.geneItems();
				onLoad(myPostItems);
			}
		});
		processedItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= 1 && position - 1 < processedId.size()) {
					myProcessedPostItemsClickListener
							.myProcessedPostItemsClickListener(processedId
									.get(position - 1));
				}
			}
		});
		processedItems.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts the cursor at "0" and sets processedReload, so the handler
				// clears the old rows only when the new first page arrives. Load more keeps
				// lastId, the identify of the last row.
				lastId = "0";
				processedReload = true;
				getProcessedItems();
				// getProcessedItems only starts a thread, so the pull indicator stops at once and
				// the ProgressDialog shows the wait instead.
				onLoad(processedItems);
			}

			@Override
			public void onLoadMore() {
				getProcessedItems();
				onLoad(processedItems);
			}
		});
	}

	/**
	 * Stops both indicators whichever one was pulled and labels the refresh time 刚刚.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		// setCurrentItem reaches setPage through MyPageListener when the page actually changes;
		// tapping the current tab does nothing more.
		switch (v.getId()) {
		case R.id.bbs_fragment_layout_I_want_to_post:
			bbsViewpager.setCurrentItem(0);
			break;
		case R.id.bbs_fragment_layout_my_post:
			bbsViewpager.setCurrentItem(1);
			break;
		case R.id.bbs_fragment_layout_to_post_audit:
			bbsViewpager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换页面时更新标签和宿主的发帖按钮，并在第一次显示时加载列表
	 */
	private void setPage(int position) {
		TextView[] tabs = { wantToPost, myPost, toPostAudit };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundResource(i == position ? R.drawable.main_activity_two_news_title_background_press
					: R.drawable.main_activity_two_news_title_background);
			tabs[i].setTextColor(i == position ? 0xFF53bdbd : 0xFF767676);
		}
		if (position == 0) {
			postButton.setBackgroundResource(R.drawable.community_post_message_button);
			postButton.setText("发帖");
		} else {
			// On pages 1 and 2 the host button is blanked but keeps its listener; the page check
			// in click() keeps it from sending there.
			postButton.setBackgroundResource(0);
			postButton.setText(null);
		}
		// Page 1 loads only on its first showing; later showings reuse myPostHttp and its rows
		// until the user pulls.
		if (position == 1 && myPostHttp == null) {
			int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			myPostHttp = new CommunityInteractionHttp(getActivity(), myPostItems,
					width, sp.getString("nickName", null));
			myPostHttp.geneItems();
		} else if (position == 2 && (!processedLoaded || flagMyProcessed)) {
			processedLoaded = true;
			flagMyProcessed = false;
			lastId = "0";
			processedReload = true;
			getProcessedItems();
		}
	}

	/**
	 * Only onPageSelected acts; the scroll callbacks are left empty.
	 */
	class MyPageListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setPage(position);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns no Intent, so data is null and nothing changes; resultCode
		// itself is not checked.
		if (requestCode == 1 && data != null && data.getExtras() != null) {
			ArrayList<String> files = data.getExtras().getStringArrayList("files");
			if (files != null) {
				// Stops at MAX_PHOTOS even if more paths came back: with two photos held and three
				// returned, only the first is added.
				for (int i = 0; i < files.size() && photos.size() < MAX_PHOTOS; i++) {
					photos.add(files.get(i));
				}
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 把正在编辑的待审核帖子(postId)的标题和内容放到发帖页
	 */
	public void getMyPost() {
		// Finds postId among the review rows, so page 2 must already hold that row; if it is
		// absent, the form is left as it is. Photos are cleared because the review rows carry no
		// images.
		int index = processedId.indexOf(postId);
		if (index >= 0) {
			postTitle.setText(processedTitle.get(index));
			postContent.setText(processedContent.get(index));
			photos.clear();
			photoAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("NewApi")
	private boolean checkPost() {
		// Whitespace-only text is rejected here, but sendPost sends the untrimmed text.
		if (postTitle.getText().toString().trim().isEmpty()) {
			postTitle.setError("标题不能为空");
			postTitle.requestFocus();
			return false;
		} else if (postContent.getText().toString().trim().isEmpty()) {
			postContent.setError("内容不能为空");
			postContent.requestFocus();
			return false;
		}
		return true;
	}

	private void sendPost() {
		if (!checkPost())
			return;
		titleStr = postTitle.getText().toString();
		contentStr = postContent.getText().toString();
		nickName = sp.getString("nickName", null);
		// This show overload makes a non-cancelable dialog, which the worker dismisses when it
		// finishes.
		progressDialog = ProgressDialog.show(getActivity(), "发帖中请等待...", "连接中", true);
		mThread = new Thread(runnablePost);
		mThread.start();
	}

	/**
	 * Reads nickName afresh on each load, so the stored name at that moment is what the server
	 * receives.
	 */
	private void getProcessedItems() {
		nickName = sp.getString("nickName", null);
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnableProcessed);
		mThread.start();
	}

	private void deletePost(String id) {
		deleteId = id;
		nickName = sp.getString("nickName", null);
		progressDialog = ProgressDialog.show(getActivity(), "删除中请等待...", "连接中", true);
		mThread = new Thread(runnableDelete);
		mThread.start();
	}

	/**
	 * 读取图片文件，转成Base64并附上宽高
	 */
	private JSONArray imageList() throws Exception {
		// Reads each file whole into memory and sends its bytes as one-line Base64 (NO_WRAP). The
		// bounds-only decode reads just the size: a 4000 x 3000 JPEG yields width 4000 and height
		// 3000, and a file BitmapFactory cannot decode yields -1 for both. A read failure throws
		// out to runnablePost, which reports failure.
		JSONArray array = new JSONArray();
		for (int i = 0; i < photos.size(); i++) {
			InputStream in = new FileInputStream(photos.get(i));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photos.get(i), options);
			JSONObject image = new JSONObject();
			image.put("data", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			image.put("width", options.outWidth);
			image.put("height", options.outHeight);
			array.put(image);
		}
		return array;
	}

	/**
	 * Creates a new client for each request with only a 10 000 ms connection timeout; the body is
	 * read as UTF-8 unless the response names another charset.
	 */
	private String execute(HttpPost httpPost) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		return EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
	}

	// 发帖或修改待审核的帖子
	Runnable runnablePost = new Runnable() {

		@Override
		public void run() {
			try {
				HttpPost httpPost = new HttpPost(ksApplication.getUrl() + urlPost);
				JSONObject json = new JSONObject();
				// "0" asks for a new post; while editing, the review post's identify is sent so
				// the same endpoint updates it.
				json.put("postsIdentify", myProcessedFlag ? postId : "0");
				json.put("nickName", nickName);
				json.put("title", titleStr);
				json.put("content", contentStr);
				json.put("imageList", imageList());
				// This request sends a raw JSON body, unlike the form-encoded review and delete
				// requests.
				httpPost.setEntity(new StringEntity(json.toString(), "UTF-8"));
				jsonPost = new JSONObject(execute(httpPost));
			} catch (Exception e) {
				// Any exception, from reading photos to parsing the reply, ends in MSG_FAILURE.
				progressDialog.dismiss();
				mHandlerPost.obtainMessage(MSG_FAILURE).sendToTarget();
				return;
			}
			progressDialog.dismiss();
			mHandlerPost.obtainMessage(MSG_SUCCESS).sendToTarget();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerPost = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the fragment has left its activity are dropped.
			if (getActivity() == null)
				return;
			// On success the form is reset, edit mode ends, and flagMyProcessed makes page 2
			// reload the next time it is selected.
			if (msg.what == MSG_SUCCESS && jsonPost.optString("result").equals("true")) {
				Toast.makeText(getActivity(), "发帖成功，请等待审核", Toast.LENGTH_LONG).show();
				postTitle.setText(null);
				postContent.setText(null);
				photos.clear();
				photoAdapter.notifyDataSetChanged();
				myProcessedFlag = false;
				postId = null;
				flagMyProcessed = true;
			} else if (msg.what == MSG_SUCCESS) {
				Toast.makeText(getActivity(), jsonPost.optString("message", "发帖失败"),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "发帖失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	// 获取待审核和已处理的帖子
	Runnable runnableProcessed = new Runnable() {

		@Override
		public void run() {
			try {
				HttpPost httpPost = new HttpPost(ksApplication.getUrl() + urlProcessed);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				// Form fields: the paging cursor, the page size, direction "2" on every call, and
				// the user's nickname.
				nameValuePairs.add(new BasicNameValuePair("posts_identify", lastId));
				nameValuePairs.add(new BasicNameValuePair("require_count", count));
				nameValuePairs.add(new BasicNameValuePair("direction", "2"));
				nameValuePairs.add(new BasicNameValuePair("query_nickname", nickName));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				jsonProcessed = new JSONObject(execute(httpPost));
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerProcessed.obtainMessage(MSG_FAILURE).sendToTarget();
				return;
			}
			progressDialog.dismiss();
			mHandlerProcessed.obtainMessage(MSG_SUCCESS).sendToTarget();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerProcessed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// A reply whose result is not "true" leaves the lists and processedReload
					// untouched and shows no toast. A missing key throws JSONException, which is
					// only printed.
					if (jsonProcessed.getString("result").equals("true")) {
						// Clearing waits for a good first page, so the old rows stay visible until
						// it arrives.
						if (processedReload) {
							processedId.clear();
							processedTitle.clear();
							processedContent.clear();
							processedState.clear();
							processedTime.clear();
							processedReload = false;
						}
						JSONArray jsonArray = jsonProcessed.getJSONArray("communityPostsInfoList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							// All five values are read before any list grows, so a row missing a
							// key throws before an add and the lists keep the same length.
							String id = temp.getString("identify");
							String title = temp.getString("title");
							String content = temp.getString("content");
							String state = temp.getString("state");
							String time = temp.getString("publishTime");
							processedId.add(id);
							processedTitle.add(title);
							processedContent.add(content);
							processedState.add(state);
							processedTime.add(time);
							// lastId ends as the last row's identify: a page with identifies a, b,
							// c leaves "c", which is the cursor for the next load more.
							lastId = id;
						}
						processedAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "访问网络失败", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	// 删除帖子
	Runnable runnableDelete = new Runnable() {

		@Override
		public void run() {
			try {
				HttpPost httpPost = new HttpPost(ksApplication.getUrl() + urlDelete);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("posts_identify", deleteId));
				nameValuePairs.add(new BasicNameValuePair("query_nickname", nickName));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				jsonDelete = new JSONObject(execute(httpPost));
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerDelete.obtainMessage(MSG_FAILURE).sendToTarget();
				return;
			}
			progressDialog.dismiss();
			mHandlerDelete.obtainMessage(MSG_SUCCESS).sendToTarget();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerDelete = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			// The row is found by identify rather than position, since the list may have changed
			// while the request ran; a row no longer present is simply not removed.
			int index = processedId.indexOf(deleteId);
			if (msg.what == MSG_SUCCESS && jsonDelete.optString("result").equals("true")) {
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
				if (index >= 0) {
					processedId.remove(index);
					processedTitle.remove(index);
					processedContent.remove(index);
					processedState.remove(index);
					processedTime.remove(index);
					processedAdapter.notifyDataSetChanged();
				}
				// Deleting the post being edited ends edit mode, so the next send makes a new
				// post; the form text stays.
				if (deleteId.equals(postId)) {
					myProcessedFlag = false;
					postId = null;
				}
			} else {
				Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 发帖页的图片，最后一格是添加按钮
	 */
	class PhotoAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PhotoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Adds one extra add cell below the limit: 0 photos give 1 cell, 2 give 3, and 3 give
			// 3.
			return photos.size() < MAX_PHOTOS ? photos.size() + 1 : photos.size();
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no item, so it returns null.
			return position < photos.size() ? photos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderPhotoBBS viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.post_commnuity_message_photo_items, null);
				viewHolder = new ViewHolderPhotoBBS();
				viewHolder.image = (ImageView) convertView.findViewById(R.id.post_commnuity_message_photos);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderPhotoBBS) convertView.getTag();
			}
			if (position < photos.size()) {
				ImageLoader.getInstance().displayImage("file://" + photos.get(position), viewHolder.image);
			} else {
				// Cancels any image still loading into this recycled view, so that image cannot
				// later cover the add icon.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
				viewHolder.image.setImageResource(R.drawable.community_add_image_btn);
			}
			return convertView;
		}
	}

	/**
	 * 待审核和已处理帖子的列表
	 */
	class ProcessedAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ProcessedAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return processedId.size();
		}

		@Override
		public Object getItem(int position) {
			return processedId.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderProcessedCommunity viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_processed_community_items, null);
				viewHolder = new ViewHolderProcessedCommunity();
				viewHolder.title = (TextView) convertView.findViewById(R.id.my_processed_community_items_title);
				viewHolder.state = (TextView) convertView.findViewById(R.id.my_processed_community_items_state);
				viewHolder.postTime = (TextView) convertView.findViewById(R.id.my_processed_community_items_time);
				viewHolder.delete = (LinearLayout) convertView.findViewById(R.id.my_processed_community_items_delete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderProcessedCommunity) convertView.getTag();
			}
			viewHolder.title.setText(processedTitle.get(position));
			viewHolder.state.setText(processedState.get(position));
			viewHolder.postTime.setText(processedTime.get(position));
			// The listener is rebound on every bind and captures this row's identify, so the
			// delete targets that post even if rows shift before the dialog is confirmed.
			final String id = processedId.get(position);
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(getActivity())
							.setTitle("是否删除该帖子")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									deletePost(id);
								}
							}).setNegativeButton("取消", null).show();
				}
			});
			return convertView;
		}
	}

	/**
	 * getMyPost looks this up, so the host sets it first; sendPost uses it only while
	 * myProcessedFlag is true.
	 */
	public void setPostId(String postId) {
		this.postId = postId;
	}

	/**
	 * Changing the page through this reference also runs setPage via MyPageListener when the page
	 * changes.
	 */
	public ViewPager getBbsViewpager() {
		return bbsViewpager;
	}

	public void setMyProcessedFlag(boolean myProcessedFlag) {
		this.myProcessedFlag = myProcessedFlag;
	}

	public void setFlagMyProcessed(boolean flagMyProcessed) {
		this.flagMyProcessed = flagMyProcessed;
	}

	/**
	 * Replaces the review-list cursor sent by the next load.
	 */
	public void setLastId(String lastId) {
		this.lastId = lastId;
	}
}
