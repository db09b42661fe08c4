/*
 * Posts a food review made of three star ratings and a text comment. onAttach casts the host
 * activity to FoodCommentsFragmentBackListtener, so the host must implement it, and
 * setFoodCommentsId supplies the food id that is sent. On a click, click() requires a non-empty
 * comment and a nickName saved in the "userinfo" preferences; without the nickName it offers to
 * open UsesrCenter instead. Otherwise getFoodItems shows a progress dialog and runs runnable on a
 * new thread. That thread posts the review as JSON and stores the reply in json, and mHandler
 * turns the reply into a toast, calling the listener on success.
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
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

@SuppressLint("InflateParams")
public class FoodCommentsFragment extends Fragment {
	private KSApplication ksApplication = new KSApplication();
	private RatingBar flavor;
	private RatingBar environment;
	private RatingBar service;
	private EditText commentsInfo;
	private LinearLayout enter;
	private JSONObject json;
	private Thread mThread;

	private SharedPreferences sp = null;
	/**
	 * Appended to ksApplication.getUrl(); the interface name goes in the query string and the
	 * review goes in the POST body.
	 */
	private String url = "/Food.aspx?interface=add_food_comment";
	private ProgressDialog progressDialog;
	/**
	 * Sent as foodIdentify, and stays null until setFoodCommentsId is called.
	 */
	private String foodCommentsId;

	public interface FoodCommentsFragmentBackListtener {
		public void foodCommentsFragmentBackListtener();
	}

	private FoodCommentsFragmentBackListtener foodCommentsFragmentBackListtener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first activity attached is kept; the cast throws ClassCastException if the host
		// does not implement the interface.
		if (foodCommentsFragmentBackListtener == null) {
			foodCommentsFragmentBackListtener = (FoodCommentsFragmentBackListtener) activity;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.food_comments_fragment_layout, null);
		flavor = (RatingBar) view.findViewById(R.id.ratingbar_default_flavor);
		environment = (RatingBar) view
				.findViewById(R.id.ratingbar_default_environment);
		service = (RatingBar) view.findViewById(R.id.ratingbar_default_service);
		commentsInfo = (EditText) view.findViewById(R.id.food_comments_edit);
		enter = (LinearLayout) view.findViewById(R.id.food_comments_button);
		init();
		clickButton();

		return view;
	}

	private void init() {
		// Opens the same preferences file from which click() and the request read the login
		// nickname.
		sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	public void setFoodCommentsId(String foodCommentsId) {
		this.foodCommentsId = foodCommentsId;
	}

	private void clickButton() {
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click();
			}
		});

	}

	private void getFoodItems() {
		progressDialog = ProgressDialog.show(getActivity(),
				"评论上传中请稍后", "上传中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * The client and the HttpPost are built once, when the fragment is constructed, and every
	 * submission reuses them; this works only because ksApplication and url are declared above and
	 * so are initialized first.
	 */
	Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;
		@Override
		public void run() {
			// Reset so that a failure on an earlier submission does not block this one's success
			// message.
			tag = 0;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("foodIdentify", foodCommentsId);
				jsonObject.put("comment", commentsInfo.getText().toString());
				// Read again here; click() has already checked that it is non-null.
				jsonObject.put("nickName", sp.getString("nickName", null));
				// Ratings are floats sent as strings; for example 3.5 stars becomes "3.5".
				jsonObject.put("flavorScore", String.valueOf(flavor.getRating()));
				jsonObject.put("environmentScore", String.valueOf(environment.getRating()));
				jsonObject.put("serviceScore", String.valueOf(service.getRating()));
				httppost.setEntity(new StringEntity(jsonObject.toString(),
						"UTF-8"));
				// Connection timeout of 10*1000 = 10000 ms.
				httpClient.getParams().setIntParameter("http.connection.timeout", 10*1000);
				httpResponse = httpClient.execute(httppost);
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				json = new JSONObject(result);
			} catch (Exception e1) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				// Setting tag to 1 makes sure only MSG_FAILURE reaches the handler for this run.
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0)
				mHandler.obtainMessage(MSG_SUCCESS, json).sendToTarget();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// The reply's lowercase "result" key must hold the string "true"; only then is
					// the success toast followed by the listener callback to the host activity.
					if (json.getString("result").equals("true")){
						Toast.makeText(getActivity().getApplication(), "评论成功",
								Toast.LENGTH_LONG).show();
						foodCommentsFragmentBackListtener.foodCommentsFragmentBackListtener();
					}
					else
						Toast.makeText(getActivity().getApplication(), "评论失败",
								Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity().getApplication(), "评论失败",
							Toast.LENGTH_LONG).show();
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
	 * These are declared below mHandler but still usable there, because they are compile-time
	 * constants.
	 */
	private static final int MSG_SUCCESS = 0;// 提交成功
	private static final int MSG_FAILURE = 1;// 提交失败

	private void click() {
		if (checkAccount()) {
			// A missing nickName is treated as not logged in, so nothing is sent and a dialog
			// offers to start UsesrCenter.
			if (sp.getString("nickName", null) != null) {
				getFoodItems();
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
										startActivity(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										AlertDialog alertDialog = new AlertDialog.Builder(
												getActivity()).create();
									}
								}).show();
			}
		}

	}

	@SuppressLint("NewApi")
	public boolean checkAccount() {
		boolean state = true;
		// Only the comment text is validated; the three ratings are sent whatever their values
		// are.
		if (commentsInfo.getText().toString().trim().isEmpty()) {
			commentsInfo.setError("内容不能为空");
			commentsInfo.requestFocus();
			state = false;
		}
		return state;
	}

}
