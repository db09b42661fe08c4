/*
 * Shows the comment thread of one news item and lets a user with a stored nickname post a
 * top-level comment or answer an existing comment. The caller sets Id, newsType and title before
 * the view is created; onCreateView binds the views, creates empty parallel lists and starts the
 * first fetch. Each network call runs on a new Thread that sends a form-encoded POST, stores the
 * parsed JSON in a field and messages a Handler, which updates the lists, the adapter and toasts.
 * Refresh and load more reuse the same fetch, with direction and replyId as the cursor; a
 * successful post clears all lists and reloads from the start.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;
import com.Ixbeto.wrielesskunshan.util.Utility;
import com.Ixbeto.wrielesskunshan.util.XListView;
import com.Ixbeto.wrielesskunshan.util.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoReplyFragment extends Fragment implements IXListViewListener,
		OnClickListener {
	/**
	 * Ids of the top-level comments in display order; index i lines up with replyContents,
	 * replyNickNames, replyTimes and replyChildComment at i. Its first and last entries become the
	 * cursor for refresh and load more.
	 */
	public List<String> replyIds;
	/**
	 * Id of the comment chosen through a row's reply area; runnableSecondReplyNews sends it as
	 * relate_identify.
	 */
	public String replySecondId;
	private ProgressDialog progressDialog;
	/**
	 * Worker threads write these fields and the handlers read them back instead of msg.obj, so a
	 * handler always sees the latest response. mJsonObject is shared by both posting runnables.
	 */
	private JSONObject jsonObjectReply, mJsonObject;
	private NewsReplyItemAdapter newsReplyItemAdapter;
	private Handler mListHandler;
	private XListView newsReplyList;
	private TextView newsInfoTitle;
	private EditText replyContent;
	private List<String> replyContents, replyNickNames;
	private List<String> replyTimes;
	private List<JSONArray> replyChildComment;
	/**
	 * Text a worker sets just before sending MSG_FAILURE; the handler toasts this field.
	 */
	private String title, Id, newsType, error;
	private Thread mThread;
	private String newsUrl = "/news.aspx?interface=get_comment_list";
	private String newsReplyUrl = "/news.aspx?interface=add_news_comment";
	private KSApplication ksApplication = new KSApplication();
	/**
	 * The fetch asks for five rows per page. direction is 0 on the first load and after a post, 1
	 * on pull-to-refresh and 2 on load more; replyId is sent as last_identify and is 0 when
	 * starting from scratch.
	 */
	private String count = "5", direction = "0", replyId = "0";
	/**
	 * tagNewsReply stays 0 until the adapter has been built; after that the list handler also
	 * pushes each new row into the adapter's own item list.
	 */
	private int tagNewsReply = 0,tagReplyButton = 0;
	private LinearLayout enterReply;
	private SharedPreferences sp = null;
	/**
	 * Nonzero means the next list result is inserted at the head; onRefresh raises it, while
	 * onLoadMore and the list handler set it back to 0.
	 */
	private int refresh = 0;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_info_reply_fragment_layout,
				null);
		newsInfoTitle = (TextView) view
				.findViewById(R.id.news_info_title_reply);
		newsReplyList = (XListView) view.findViewById(R.id.news_info_list_reply);
		replyContent = (EditText) view.findViewById(R.id.news_info_edit_reply);
		enterReply = (LinearLayout) view.findViewById(R.id.news_info_comment_reply);
		// init must run before initListView, because the first fetch's handler adds to the lists
		// init creates. It also shows title, so setTitle has to come before the view is created.
		init();
		initListView();
		enterReply.setOnClickListener(this);
		return view;
	}

	/**
	 * The first fetch starts here before the XListView listener and mListHandler are set.
	 * onRefresh and onLoadMore post to mListHandler, so they need this method to have finished.
	 */
	private void initListView() {
		newsReplyList.setPullLoadEnable(true);
		getNewsReply();
		newsReplyList.setXListViewListener(this);
		mListHandler = new Handler();
	}

	/**
	 * The lists are created fresh each time the view is built, so a new view starts with no rows.
	 */
	public void init() {
		sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		newsInfoTitle.setText(title);
		replyIds = new ArrayList<String>();
		replyContents = new ArrayList<String>();
		replyNickNames = new ArrayList<String>();
		replyChildComment = new ArrayList<JSONArray>();
		replyTimes = new ArrayList<String>();
	}

	/**
	 * Id, newsType and title are read by init and by every request, so callers set them before the
	 * view is created.
	 */
	public void setId(String id) {
		Id = id;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		click();
	}

	/**
	 * checkAccount only requires non-empty text. A nickName stored in the userinfo preferences is
	 * what lets a post go ahead; without it a dialog offers to open UsesrCenter. The progress
	 * dialog shown here is dismissed by the chosen runnable.
	 */
	public void click() {
		if (checkAccount()) {
			if(sp.getString("nickName", null)!=null){
			progressDialog = ProgressDialog.show(getActivity(), "发表中请等待...",
					"发表中", true);
			// tagReplyButton is set to 1 by tapping a row's reply area, so the next send posts a
			// reply to replySecondId; a sent reply sets it back to 0.
			if(tagReplyButton == 0){
			mThread = new Thread(runnableReplyNews);
			mThread.start();
			}else{
				mThread = new Thread(runnableSecondReplyNews);
				mThread.start();
			}
			}else{
				 new AlertDialog.Builder(getActivity())
				  .setIcon(R.drawable.question_mark)
		          .setTitle("您还没有登录是否跳转到登录界面")
		          .setPositiveButton("确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
		                intent.setClass(getActivity(), UsesrCenter.class);
		                startActivity(intent);
					}
		        	  
		          })
		          .setNegativeButton("取消",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AlertDialog.Builder(getActivity()).create();
					}
		        	  
		          }).show();
			}
		}
	}

	/**
	 * Shows a modal progress dialog that runnableNews dismisses when it ends, whether or not the
	 * request succeeded.
	 */
	private void getNewsReply() {
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnableNews);
		mThread.start();
	}
	
	/**
	 * Despite the name, this posts the text as an answer to replySecondId, using the same runnable
	 * that click uses when tagReplyButton is 1.
	 */
	public void getNewsSecondReply(){
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnableSecondReplyNews);
		mThread.start();
	}

	/**
	 * A single instance is reused for every fetch, so its client and HttpPost are created once,
	 * when the fragment is constructed, and ksApplication.getUrl() is read only then. tag becomes
	 * 1 when the request or parsing fails, which suppresses the success message; it is reset at
	 * the end so the next run starts at 0.
	 */
	Runnable runnableNews = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + newsUrl);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				// Form fields: news id, page size, cursor id, direction and news type, encoded as
				// UTF-8.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						5);
				nameValuePairs.add(new BasicNameValuePair("news_identify", Id));
				nameValuePairs.add(new BasicNameValuePair("require_count",
						count));
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						replyId));
				nameValuePairs.add(new BasicNameValuePair("direction", direction));
				nameValuePairs.add(new BasicNameValuePair("news_type", newsType));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Sets a 10000 ms connect timeout on the shared client before each execute.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObjectReply = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				error = "获取失败";
				mHandlerNews.obtainMessage(MSG_FAILURE, error).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerNews.obtainMessage(MSG_SUCCESS, jsonObjectReply)
						.sendToTarget();
			}
			tag = 0;
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerNews = new Handler() {
		// Runs on the thread that created the fragment. Returning when getActivity() is null skips
		// work after the fragment has been detached.
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// result is read with getString, so both a JSON boolean true and the string
					// "true" pass this test.
					if (jsonObjectReply.getString("result").equals("true")) {
						JSONArray jsonArray = jsonObjectReply
								.getJSONArray("newsCommentList");
						// Append branch, used for the first load and load more. Each row goes to
						// the end of every list and replyId follows the last id. For example, a
						// first page with ids a to e leaves the lists as a to e, replyId = e, and,
						// because tagNewsReply is 0, the adapter is built below.
						if (refresh == 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								replyChildComment.add(temp
										.getJSONArray("childComment"));
								replyIds.add(temp.getString("identify"));
								replyContents.add(temp.getString("content"));
								replyNickNames.add(temp.getString("nickname"));
								replyTimes.add(temp
										.getString("publishTime"));
								replyId = replyIds.get(replyIds.size() - 1);
								// Once an adapter exists it holds its own copy of the rows, so
								// each new row must also be added to getPostItem() or the list
								// would not show it.
								if (tagNewsReply != 0 && jsonArray.length() > 0) {
									NewsReplyItem picture = new NewsReplyItem(
											temp.getString("nickname"), temp
													.getString("content"),
											temp.getString("publishTime"), temp
													.getJSONArray("childComment"),
											temp.getString("identify"));
									newsReplyItemAdapter.getPostItem().add(
											picture);
								}
							}
						} else {
							// Refresh branch: each row is inserted at index 0, so a page [x, y]
							// ahead of [a, b] yields [y, x, a, b]. replyId still takes the last
							// element, the oldest id, so a later load more goes on from the tail.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								replyChildComment.add(0,
										temp.getJSONArray("childComment"));
								replyIds.add(0, temp.getString("identify"));
								replyContents.add(0,
										temp.getString("content"));
								replyNickNames.add(0,
										temp.getString("nickname"));
								replyTimes.add(0,
										temp.getString("publishTime"));
								replyId = replyIds.get(replyIds.size() - 1);
								if (tagNewsReply != 0 && jsonArray.length() > 0) {
									NewsReplyItem picture = new NewsReplyItem(
											temp.getString("nickname"), temp
													.getString("content"),
											temp.getString("publishTime"), temp
													.getJSONArray("childComment"),
											temp.getString("identify"));
									newsReplyItemAdapter.getPostItem().add(0,
											picture);
								}
							}
							refresh = 0;
						}
						// The first successful load builds the adapter from the lists; every later
						// one only notifies it.
						if (tagNewsReply == 0) {
							adapterReply();
							tagNewsReply = tagNewsReply + 1;
						} else {
							newsReplyItemAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(getActivity().getApplication(), "获取数据失败",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// On malformed JSON the list's refresh and load-more indicators are stopped as
					// well as a toast being shown.
					e.printStackTrace();
					onLoad();
					Toast.makeText(getActivity().getApplication(), "获取数据失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(),
						error, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Posts the text as a top-level comment, so relate_identify is fixed at 0. A new client is
	 * built on every run, unlike in runnableNews.
	 */
	Runnable runnableReplyNews = new Runnable() {
		int tag = 0;

		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(ksApplication.getUrl()
						+ newsReplyUrl);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						5);
				nameValuePairs.add(new BasicNameValuePair("content",
						replyContent.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("nickname", sp.getString("nickName", null)));
				nameValuePairs.add(new BasicNameValuePair("news_type", newsType));
				nameValuePairs
						.add(new BasicNameValuePair("news_identify", Id));
				nameValuePairs.add(new BasicNameValuePair("relate_identify", "0"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				HttpResponse response = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(response.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				error = "回复失败";
				mHandlerReplyNews.obtainMessage(MSG_FAILURE, error).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0)
				mHandlerReplyNews.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			tag = 0;
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerReplyNews = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// Unlike the list handler, result has to be a JSON boolean here; any other
					// type throws and is reported as a failed reply.
					if (mJsonObject.getBoolean("result")) {
						Toast.makeText(getActivity().getApplication(), "回复成功",
								Toast.LENGTH_LONG).show();
						replyId = "0";
						direction = "0";
						tagNewsReply = 0;
						replyChildComment.clear();
						replyIds.clear();
						replyContents.clear();
						replyNickNames.clear();
						replyTimes.clear();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
	                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						getNewsReply();
					} else {
						Toast.makeText(getActivity().getApplication(), "回复失败",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity().getApplication(), "回复失败",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(),
						error, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * Same request as runnableReplyNews except that relate_identify carries replySecondId, which
	 * makes the post an answer to that comment.
	 */
	Runnable runnableSecondReplyNews = new Runnable() {
		int tag = 0;
		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(ksApplication.getUrl()
						+ newsReplyUrl);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						5);
				nameValuePairs.add(new BasicNameValuePair("content",
						replyContent.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("nickname", sp.getString("nickName", null)));
				nameValuePairs.add(new BasicNameValuePair("news_type", newsType));
				nameValuePairs
						.add(new BasicNameValuePair("news_identify", Id));
				nameValuePairs.add(new BasicNameValuePair("relate_identify", replySecondId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				HttpResponse response = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(response.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				error = "回复失败";
				mHandlerSecondReplyNews.obtainMessage(MSG_FAILURE, error).sendToTarget();
				tag=1;
			}
			progressDialog.dismiss();
			if(tag == 0)
			mHandlerSecondReplyNews.obtainMessage(MSG_SUCCESS, mJsonObject)
			.sendToTarget();
			tag = 0;
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerSecondReplyNews = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (mJsonObject.getBoolean("result")) {
						Toast.makeText(getActivity().getApplication(), "回复成功",
								Toast.LENGTH_LONG).show();
						tagReplyButton = 0;
						replyId = "0";
						direction = "0";
						tagNewsReply = 0;
						replyChildComment.clear();
						replyIds.clear();
						replyContents.clear();
						replyNickNames.clear();
						replyTimes.clear();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
	                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						getNewsReply();
					} else {
						Toast.makeText(getActivity().getApplication(), "回复失败",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity().getApplication(), "回复失败",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(),
						error, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * The adapter copies the five parallel lists into its own NewsReplyItem list once; later
	 * changes to those lists reach the screen only through getPostItem().
	 */
	private void adapterReply() {
		newsReplyItemAdapter = new NewsReplyItemAdapter(replyNickNames, replyContents,
				replyTimes,replyChildComment, replyIds, replyContent,
				getActivity());
		newsReplyList.setAdapter(newsReplyItemAdapter);
	}

	/**
	 * Stops both XListView indicators and sets the refresh label.
	 */
	private void onLoad() {
		newsReplyList.stopRefresh();
		newsReplyList.stopLoadMore();
		newsReplyList.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Posted with zero delay, so it runs on a later turn of the loop. The newest held id
		// becomes the cursor; with no rows, replyId keeps its last value. onLoad runs right after
		// the thread starts, so the indicators stop before the data arrives.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				direction = "1";
				refresh = refresh + 1;
				if (replyIds.size() > 0) {
					replyId = replyIds.get(0);
				}
				getNewsReply();
				onLoad();
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Load more continues from the last, oldest id held, and appends at the end.
				direction = "2";
				// Clearing refresh makes the handler append this page instead of inserting it at
				// the head.
				refresh = 0;
				if (replyIds.size() > 0) {
					replyId = replyIds.get(replyIds.size() - 1);
				}
				getNewsReply();
				onLoad();
			}
		}, 0);
	}

	@SuppressLint("NewApi")
	public boolean checkAccount() {
		boolean bln = true;
		if (replyContent.getText().toString().trim().isEmpty()) {
			replyContent.setError("内容不能为空");
			replyContent.requestFocus();
			bln = false;
		}
		return bln;
	}

	/**
	 * Adapter for top-level comments. Each row shows nickname, text and time, plus a nested list
	 * of that comment's child comments.
	 */
	class NewsReplyItemAdapter extends BaseAdapter {
		private List<NewsReplyItem> newsReplyItem = new ArrayList<NewsReplyItem>();
		private Context context;
		private LayoutInflater inflater;

		public List<NewsReplyItem> getPostItem() {
			return newsReplyItem;
		}

		public void setPostItem(List<NewsReplyItem> newsReplyItem) {
			this.newsReplyItem = newsReplyItem;
		}

		/**
		 * Builds one item per index, so the five lists must be the same length and aligned by
		 * index.
		 */
		public NewsReplyItemAdapter(List<String> newsTitle,
				List<String> content, List<String> newsTime,List<JSONArray> child,
				List<String> newsId, EditText editReply, Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			for (int i = 0; i < newsTitle.size(); i++) {
				NewsReplyItem picture = new NewsReplyItem(newsTitle.get(i),
						content.get(i), newsTime.get(i), child.get(i), newsId.get(i));
				newsReplyItem.add(picture);
			}
		}

		@Override
		public int getCount() {
			return newsReplyItem != null ? newsReplyItem.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return newsReplyItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Copied to a final local so the click listener below can capture the position it was
			// bound for.
			final int itemIndex = position;
			ViewHolderNewsReply viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_info_reply_items,
						null);
				viewHolder = new ViewHolderNewsReply();
				viewHolder.newsNickName = (TextView) convertView
						.findViewById(R.id.news_info_reply_nickname);
				viewHolder.newsInfo = (TextView) convertView
						.findViewById(R.id.news_info_reply_info);
				viewHolder.newsReply = (LinearLayout) convertView.findViewById(R.id.news_info_reply_items_reply);
				viewHolder.replyList = (ListView) convertView.findViewById(R.id.news_info_reply_items_reply_list);
				viewHolder.newsTime = (TextView) convertView
						.findViewById(R.id.news_info_reply_time);
				convertView.setTag(viewHolder);
				viewHolder.frame = (FrameLayout)convertView.findViewById(R.id.news_info_reply_items_reply_frame);
			} else {
				viewHolder = (ViewHolderNewsReply) convertView.getTag();
			}

			viewHolder.newsNickName.setText(newsReplyItem.get(position)
					.getNewsNickName());
			viewHolder.newsInfo.setText(newsReplyItem.get(position).getNewsInfo());
			viewHolder.newsTime.setText(newsReplyItem.get(position).getNewsTime());
			JSONArray jsonArray = new JSONArray();
			jsonArray = newsReplyItem.get(position).getNewsReplyItems();
			// Rows without child comments get no background; rows with any get the rounded shape
			// behind the nested list.
			if(jsonArray.length()==0){
				viewHolder.frame.setBackgroundResource(0);
			}else{
				viewHolder.frame.setBackgroundResource(R.drawable.shape_corner_news_second_reply);
			}
			// The child array is parsed again on every bind into three aligned lists for the
			// nested adapter. A child whose fields cannot be read is logged.
			List<String> newsInfoSecondNickname = new ArrayList<String>();
			List<String> newsInfoSecondInfo = new ArrayList<String>();
			List<String> newsInfoSecondTime = new ArrayList<String>();
				for(int i=0;i<jsonArray.length();i++){
					try {
						JSONObject temp = (JSONObject) jsonArray.get(i);
						newsInfoSecondNickname.add(temp.getString("nickname"));
						newsInfoSecondInfo.add(temp.getString("content"));
						newsInfoSecondTime.add(temp.getString("publishTime"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			// A new nested adapter is made on each bind; Utility is called after setAdapter so it
			// works on the rows just set.
			NewsSecondReplyItemAdapter newsSecondReplyItemAdapter = new NewsSecondReplyItemAdapter(newsInfoSecondNickname,
					newsInfoSecondInfo,newsInfoSecondTime,context);
			viewHolder.replyList.setAdapter(newsSecondReplyItemAdapter);
			Utility.setListViewHeightBasedOnChildren(viewHolder.replyList);
			// The listener is set again on each bind so it uses this row's itemIndex. It marks the
			// next send as an answer to this comment, stores its id, then focuses the input and
			// opens the keyboard.
			viewHolder.newsReply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tagReplyButton = 1;
					replySecondId = newsReplyItem.get(itemIndex).getNewsIds();
					replyContent.setFocusable(true);
					replyContent.setFocusableInTouchMode(true);
					replyContent.requestFocus();
					InputMethodManager inputManager =
				               (InputMethodManager)replyContent.getContext().
				                   getSystemService(Context.INPUT_METHOD_SERVICE);            
				          inputManager.showSoftInput(replyContent,0);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Adapter for the child comments inside one row; each item shows nickname, text and time.
	 */
	class NewsSecondReplyItemAdapter extends BaseAdapter {
		private List<NewsSecondReplyItem> newsSecondReplyItem = new ArrayList<NewsSecondReplyItem>();
		private LayoutInflater inflater;
		List<String> newsTitles;
		
		public NewsSecondReplyItemAdapter(List<String> newsTitle,List<String> newsInfo,List<String> newsTime,Context context){
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < newsTitle.size(); i++) {
				NewsSecondReplyItem picture = new NewsSecondReplyItem(newsTitle.get(i),
						newsInfo.get(i), newsTime.get(i));
				newsSecondReplyItem.add(picture);
			}
			// Kept so getView can tell when it is binding the last row.
			newsTitles = newsTitle;
		}
		
		@Override
		public int getCount() {
			return newsSecondReplyItem != null ? newsSecondReplyItem.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return newsSecondReplyItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderNewsSecondReply viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_info_second_reply_items,
						null);
				viewHolder = new ViewHolderNewsSecondReply();
				viewHolder.newsNickName = (TextView) convertView
						.findViewById(R.id.news_info_second_reply_nickname);
				viewHolder.newsInfo = (TextView) convertView
						.findViewById(R.id.news_info_second_reply_info);
				viewHolder.newsTime = (TextView) convertView
						.findViewById(R.id.news_info_second_reply_time);
				viewHolder.view = (View) convertView.findViewById(R.id.news_info_second_reply_items_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderNewsSecondReply) convertView.getTag();
			}

			viewHolder.newsNickName.setText(newsSecondReplyItem.get(position)
					.getNewsNickName());
			viewHolder.newsInfo.setText(newsSecondReplyItem.get(position).getNewsInfo());
			viewHolder.newsTime.setText(newsSecondReplyItem.get(position).getNewsTime());
			// On the last row the divider view's background is cleared; other rows keep the one
			// set by the layout.
			if(position == newsTitles.size()-1){
				viewHolder.view.setBackgroundResource(0);
			}
			return convertView;
		}
	}
}
