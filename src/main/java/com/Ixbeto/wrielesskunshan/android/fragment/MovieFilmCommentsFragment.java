/*
 * Lets the user rate a movie and post a text review to the server. The release button first checks
 * that the review text is not empty. If no nickname is stored, it asks whether to open the user
 * center; otherwise it shows a progress dialog and starts a background thread. That thread posts a
 * JSON body and parses the JSON reply, then passes the outcome to a main-thread Handler. The
 * Handler toasts success or failure and, on success, notifies the host activity through the
 * listener captured in onAttach.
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
import android.os.Bundle;
import android.os.Handler;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影评论
 */
public class MovieFilmCommentsFragment extends Fragment {

	/**
	 * Relative endpoint, joined to the KSApplication base URL when the runnable's fields are
	 * initialised.
	 */
	private String url = "/Movie.aspx?interface=add_movie_review";
	private KSApplication ksApplication = new KSApplication();
	// 评分
	private RatingBar comments;
	// 评论内容
	private EditText commentsInfo;
	// 确认按钮
	private Button release;
	// Dialog对话框
	private ProgressDialog progressDialog;
	// 返回信息
	private JSONObject jsonResult;
	// 发送成功or失败
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	// 线程
	private Thread mThread;
	/**
	 * Sent as MovieIdentify in the request body; it stays null until setId is called.
	 */
	private String Id;
	// 获取当前用户信息
	private SharedPreferences sp = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener interface, or this cast throws
		// ClassCastException; it is assigned only once.
		if (movieFilmCommentsFragmentClickListener == null) {
			movieFilmCommentsFragmentClickListener = (MovieFilmCommentsFragmentClickListener) activity;
		}
	}

	public interface MovieFilmCommentsFragmentClickListener {
		public void movieFilmCommentsFragmentClickListener();
	}

	private MovieFilmCommentsFragmentClickListener movieFilmCommentsFragmentClickListener;

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View localView = paramLayoutInflater.inflate(
				R.layout.activity_movie_film_comments, null);
		comments = (RatingBar) localView
				.findViewById(R.id.movie_film_comments_ratingbar);
		commentsInfo = (EditText) localView
				.findViewById(R.id.movie_film_comments_info);
		release = (Button) localView.findViewById(R.id.movie_film_comments_enter);

		init();
		click();
		return localView;
	}

	private void init() {
		// The "userinfo" preferences supply the nickName that both marks a logged-in user and is
		// sent with each review.
		sp = getActivity().getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
	}

	public void setId(String id) {
		this.Id = id;
	}

	private void click() {
		release.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				enterClick();
			}
		});
	}

	private void getFoodItems() {
		progressDialog = ProgressDialog.show(getActivity(), "评论上传中请稍后",
				"上传中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * These fields are created once with the fragment, so every submission reuses the same client
	 * and post object; tag records whether the request failed.
	 */
	Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			tag = 0;
			try {

				JSONObject localJSONObject1 = new JSONObject();
				localJSONObject1.put("MovieIdentify", Id);
				localJSONObject1.put("Review", commentsInfo.getText()
						.toString());
				localJSONObject1.put("NickName", sp.getString("nickName", null));
				localJSONObject1.put("Score",
						String.valueOf(comments.getRating()));
				httppost.setEntity(new StringEntity(localJSONObject1.toString(),
						"UTF-8"));
				// Connection timeout of 10000 ms, set on every run before executing the post.
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
			
				String str = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				jsonResult = new JSONObject(str);
			} catch (Exception e) {
				// Any failure, from building the JSON to parsing the reply, dismisses the dialog
				// and queues a failure message; tag = 1 then suppresses the success message below.
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			// Reached on both paths; the success message carries jsonResult, though the handler
			// reads the field directly.
			progressDialog.dismiss();
			if (tag == 0)
				mHandler.obtainMessage(MSG_SUCCESS, jsonResult).sendToTarget();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Drops messages once the fragment is detached, and ignores a success that has no
			// parsed result.
			if (getActivity() == null
					|| (msg.what == MSG_SUCCESS && jsonResult == null)) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// The server reports the outcome as the string "true" under "result"; any
					// other value gives the failure toast, and a missing key throws JSONException,
					// which is only logged.
					if (jsonResult.getString("result").equals("true")) {
						Toast.makeText(getActivity().getApplication(), "评论成功",
								Toast.LENGTH_LONG).show();
						movieFilmCommentsFragmentClickListener
								.movieFilmCommentsFragmentClickListener();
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

	private void enterClick() {
		if (checkAccount()) {
			// A missing nickname is treated as not logged in, so nothing is posted.
			if (sp.getString("nickName", null) == null) {
				new AlertDialog.Builder(getActivity())
						.setIcon(R.drawable.question_mark)
						.setTitle("您还没有登录是否跳转到登录界面")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface paramDialogInterface,
											int paramInt) {
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												UsesrCenter.class);
										startActivity(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface paramDialogInterface,
											int paramInt) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												getActivity());
										builder.create();
									}
								}).show();
			} else {
				// Despite its name, getFoodItems is what starts the review upload.
				getFoodItems();
			}
		}
	}

	@SuppressLint("NewApi")
	public boolean checkAccount() {
		boolean flag = true;
		// Whitespace-only text counts as empty; the error is shown on the field and focus moves
		// there.
		if (commentsInfo.getText().toString().trim().isEmpty()) {
			commentsInfo.setError("内容不能为空");
			commentsInfo.requestFocus();
			flag = false;
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		// Clearing the result makes the handler ignore a later success message, unless the running
		// thread assigns it again.
		jsonResult = null;
		mThread = null;
		super.onDestroy();
	}

}
