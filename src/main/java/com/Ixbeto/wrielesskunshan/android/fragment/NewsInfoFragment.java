/*
 * Shows one news article in a web view and lets the signed-in user post a comment on it. The owner
 * must call setDetailUrl, setTitle, setId and setNewsType before the view is created, because
 * onCreateView loads detailUrl and later steps read the other values. Tapping the comment area
 * runs click: it validates the input, looks for a stored nickname, then starts runnableReplyNews
 * on a new thread. That thread posts the comment as a form and passes the parsed JSON, or an error
 * string, to mHandlerReplyNews, which shows a toast on the main thread. The share button sends the
 * title and URL through a system chooser.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;
import com.Ixbeto.wrielesskunshan.android.utils.ProgressWebView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 * 
 */
public class NewsInfoFragment extends Fragment implements OnClickListener {
	/**
	 * Supplies the server base URL through getUrl(); newsReplyUrl is appended to it to build the
	 * comment endpoint.
	 */
	private KSApplication ksApplication = new KSApplication();

	private String detailUrl;
	private String newsReplyUrl = "/news.aspx?interface=add_news_comment";

	private ProgressWebView web;
	private EditText replyContent;

	private String title;

	/**
	 * Stays null until init() runs inside onCreateView; click() and the reply thread read the
	 * stored "nickName" from it.
	 */
	private SharedPreferences sp = null;
	/**
	 * 新闻ID
	 */
	private String Id;

	/**
	 * 新闻类型
	 */
	private String newsType;

	/**
	 * 错误提示
	 */
	private String error;

	/**
	 * 评论按钮
	 */
	private LinearLayout newsInfoConment;

	/**
	 * Written by the reply thread and read by mHandlerReplyNews when it handles MSG_SUCCESS; it
	 * holds the server's JSON reply to the last comment.
	 */
	private JSONObject mJsonObject;

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;// 回复失败
	private Thread mThread;

	private ProgressDialog progressDialog;// 进度条

	private View view;

	/**
	 * 提交新闻评论
	 */
	Runnable runnableReplyNews = new Runnable() {
		// Failure marker for the current run: 0 means the request and parse succeeded, 1 means the
		// catch ran. It is reset at the start of each run so an earlier failure does not block a
		// later success message.
		private int tag = 0;

		@Override
		public void run() {
			tag = 0;
			// A new client is created for each run, and the finally block shuts down its
			// connection manager whether the request succeeds or throws.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost httppost = new HttpPost(ksApplication.getUrl()
						+ newsReplyUrl);
				// 添加请求参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						5);
				// The comment text is read from the EditText on the worker thread at the moment of
				// sending, so edits made after the tap but before this line are included.
				nameValuePairs.add(new BasicNameValuePair("content",
						replyContent.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("nickname", sp
						.getString("nickName", null)));
				nameValuePairs.add(new BasicNameValuePair("news_type", newsType));
				nameValuePairs.add(new BasicNameValuePair("news_identify", Id));
				// Always "0" here; the comment is sent as a top-level comment on the news item
				// identified by news_type and news_identify.
				nameValuePairs
						.add(new BasicNameValuePair("relate_identify", "0"));
				// 设置HttpPost请求参数
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// 设置连接超时
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				HttpResponse response = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(response.getEntity());
				// A body that is not valid JSON throws here and takes the catch path, so a
				// malformed reply is reported as "回复失败" just like a network error.
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				error = "回复失败";
				mHandlerReplyNews.obtainMessage(MSG_FAILURE, error)
						.sendToTarget();
				tag = 1;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			// Execution continues after both the try and the catch; tag ensures that a run sends
			// either MSG_SUCCESS or MSG_FAILURE, never both.
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerReplyNews.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerReplyNews = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// The boolean "result" field decides which toast appears. If the key is
					// missing, getBoolean throws JSONException, the stack trace is printed and no
					// toast is shown.
					if (mJsonObject.getBoolean("result")) {
						Toast.makeText(getActivity().getApplication(),
								"回复成功",
								Toast.LENGTH_LONG).show();

						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										NewsInfoFragment.this.getActivity().INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏软键盘

					} else {
						Toast.makeText(getActivity().getApplication(),
								"回复失败",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), error,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view to the
		// container.
		view = inflater.inflate(R.layout.news_info_fragment, null);
		web = (ProgressWebView) view.findViewById(R.id.news_info_web);
		replyContent = (EditText) view.findViewById(R.id.news_info_edit);
		newsInfoConment = (LinearLayout) view
				.findViewById(R.id.news_info_comment);
		// Loads detailUrl at once, so setDetailUrl must already have been called; init() then
		// opens the "userinfo" preferences used by the comment flow.
		getInfo();
		init();

		// 转发
		view.findViewById(R.id.news_info_comment_share).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onClickShare(v);
					}
				});
		// The fragment is its own listener for the comment area, so a tap goes through onClick and
		// then click().
		newsInfoConment.setOnClickListener(this);
		return view;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	/**
	 * 评论触键效果
	 */
	@Override
	public void onClick(View v) {
		click();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The same private "userinfo" file is read by PostDiscussionsReplyTwoFragment; a
		// "nickName" entry there is what marks the user as logged in.
		sp = getActivity().getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
	}

	/**
	 * 获取信息
	 */
	private void getInfo() {
		// 带进度条
		web.loadUrl(detailUrl);
		// Installing this client makes links tapped inside the page open in the same
		// ProgressWebView, because HelloWebViewClient reloads them there.
		web.setWebViewClient(new HelloWebViewClient());
	}

	/**
	 * 点击事件
	 */
	private void click() {
		// Empty or whitespace-only input stops the flow here; checkAccount puts an error on the
		// field and focuses it.
		if (this.checkAccount()) {
			// Without a stored nickname, no request is sent; instead a dialog offers to open
			// UsesrCenter so the user can log in.
			if (sp.getString("nickName", null) != null) {
				progressDialog = ProgressDialog.show(getActivity(),
						"回复中请等待...", "回复中", true);
				// A new thread is started for each confirmed tap, and the progress dialog shown
				// just before it is dismissed from inside the runnable.
				mThread = new Thread(runnableReplyNews);
				mThread.start();

			} else {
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

										NewsInfoFragment.this
												.startActivity(intent);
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
		}
	}

	/**
	 * 转发
	 * 
	 * @param view
	 */
	public void onClickShare(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本

		intent.putExtra(Intent.EXTRA_SUBJECT, "我的昆山分享");
		// The shared text is the title, URL and tag line separated by newlines; for example, title
		// "A" and URL "u" give "A\nu\n我的昆山分享".
		intent.putExtra(Intent.EXTRA_TEXT, this.title + "\n" + detailUrl + "\n"
				+ "我的昆山分享");

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 判断有没有输入
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		boolean result = true;
		// The input is trimmed first, so text such as "   " counts as empty and the method returns
		// false.
		if (replyContent.getText().toString().trim().isEmpty()) {
			replyContent.setError("内容不能为空");
			replyContent.requestFocus();
			result = false;
		}
		return result;
	}

	/**
	 * 在当前WebView中打开链接
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL into this same view keeps navigation inside the
			// app rather than handing the link to another application.
			view.loadUrl(url);
			return true;
		}
	}
}
