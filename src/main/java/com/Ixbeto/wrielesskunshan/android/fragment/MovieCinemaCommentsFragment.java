/*
 * Lets a signed-in user rate a cinema and post a written review to the server. The release button
 * runs enterClick, which checks that the review text is not empty and that a nickname is stored in
 * the userinfo preferences; without a nickname it offers to open the user center. getFoodItems
 * shows a progress dialog and runs runnable on a new thread, which posts the review as JSON and
 * stores the parsed reply in jsonResult. mHandler then reports the outcome and, on success,
 * notifies the host activity through its listener. setId must be called before posting so the
 * review carries the cinema's identifier.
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
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieCinemaCommentsFragment extends Fragment {
	private RatingBar comments;
	private EditText commentsInfo;
	private Button release;
	private MovieCinemaCommentsFragmentListener movieCinemaCommentsFragmentListener;
	private KSApplication ksApplication = new KSApplication();
	/**
	 * Path appended to the base address from KSApplication when the request is built.
	 */
	private String url = "/Movie.aspx?interface=add_cinema_review";
	private ProgressDialog progressDialog;// 进度显示框
	private Thread mThread;// 挂起请求网络
	private JSONObject jsonResult;// 数据返回值
	private SharedPreferences sp = null;
	private static final int MSG_SUCCESS = 0;// 获取成功的标志
	private static final int MSG_FAILURE = 1;// 获取失败的标志
	private String Id;

	public interface MovieCinemaCommentsFragmentListener {
		void movieCinemaCommentsFragmentListener();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener interface, or this cast throws
		// ClassCastException. Once set, the listener is kept on later attaches.
		if (movieCinemaCommentsFragmentListener == null) {
			movieCinemaCommentsFragmentListener = (MovieCinemaCommentsFragmentListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_movie_cinema_comments, null);
		comments = (RatingBar) view
				.findViewById(R.id.movie_cinema_comments_ratingbar);
		commentsInfo = (EditText) view
				.findViewById(R.id.movie_cinema_comments_info);
		release = (Button) view.findViewById(R.id.movie_cinema_comments_enter);
		init();
		click();
		return view;
	}

	private void init() {
		sp = getActivity().getSharedPreferences("userinfo", 0);
	}
	
	public void setId(String id){
		this.Id = id;
	}
	private void click() {
		release.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterClick();
			}
		});
	}

	/**
	 * 上传数据
	 */
	private void getFoodItems() {
		progressDialog = ProgressDialog.show(getActivity(), "评论上传中请稍后",
				"上传中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * 进程请求网络
	 */
	Runnable runnable = new Runnable() {
		// The client and the request are created once per fragment and reused by every upload. The
		// request target is fixed when the fragment is constructed.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// 每次上传前重置失败标志
			tag = 0;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("CinemaIdentify", Id);
				jsonObject.put("Review", commentsInfo.getText().toString());
				jsonObject.put("NickName", sp.getString("nickName", null));
				// The rating is sent as text; for example, 3.5 stars becomes "3.5".
				jsonObject.put("Score", String.valueOf(comments.getRating()));
				httppost.setEntity(new StringEntity(jsonObject.toString(),
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String result = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				jsonResult = new JSONObject(result);
			} catch (Exception e) {
				progressDialog.dismiss();
				// A failure sends MSG_FAILURE and sets tag, so the success message below is not
				// sent as well.
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, jsonResult).sendToTarget();
			}
		}
	};

	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructs the fragment,
		// so these toasts and the listener call run there, not on the upload thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// Success is judged from the shared jsonResult field, not msg.obj. Only a
					// result value of exactly "true" counts; anything else gives the failure
					// toast, and a missing result key is only logged.
					if (jsonResult.getString("result").equals("true")) {
						Toast.makeText(getActivity().getApplication(), "评论成功",
								Toast.LENGTH_LONG).show();
						movieCinemaCommentsFragmentListener.movieCinemaCommentsFragmentListener();
					} else {
						Toast.makeText(getActivity().getApplication(), "评论失败",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "评论失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 监听器
	 */
	private void enterClick() {
		if (checkAccount()) {
			// A stored nickname is taken as being signed in, and the same value is sent as the
			// review's NickName.
			if (sp.getString("nickName", null) != null) {
				getFoodItems();
			} else {
				new AlertDialog.Builder(getActivity())
						.setIcon(R.drawable.question_mark)
						.setTitle("您还没有登录是否跳转到登录界面")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										UsesrCenter.class);
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new AlertDialog.Builder(getActivity()).create();
							}
						}).show();
			}
		}
	}

	/**
	 * 检查信息
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		// Whitespace-only text counts as empty, so a rating alone cannot be posted.
		if (commentsInfo.getText().toString().trim().isEmpty()) {
			commentsInfo.setError("内容不能为空");
			commentsInfo.requestFocus();
			return false;
		}
		return true;
	}

}
