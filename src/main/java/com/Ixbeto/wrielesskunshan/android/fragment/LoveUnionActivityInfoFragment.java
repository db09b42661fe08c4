/*
 * Shows the details of one activity. onCreateView binds the layout's views, puts a default picture
 * in the image view, then starts a worker thread that posts the activity id as a form field and
 * parses the reply as JSON. The worker stores the parsed object in the shared jsonObject field and
 * reports through mHandler, which runs on the thread that built the fragment and fills the text
 * views from the "activityDetailInfo" object. setActivityId must be called before the view is
 * created, because the request reads activityId when the thread runs.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveUnionActivityInfoFragment extends Fragment {

	private Thread mThread;
	private ProgressDialog progressDialog;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private ImageView activityImage;
	private TextView activityName;
	private TextView activityType;
	private TextView activityStartTime;
	private TextView activityAddress;
	private TextView activitySexy;
	private TextView activityAssemblingPlace;
	private TextView activityInfo;

	private TextView constractPeople;
	private TextView constractPhoneNumber;

	private TextView attendNumber;
	private TextView balanceNumber;
	private TextView endTime;

	/**
	 * Written by the worker thread and read by mHandler; it is only assigned after a reply parses
	 * as JSON, so it stays null if the first request fails.
	 */
	private JSONObject jsonObject;
	private ImageLoader mImageLoader;
	private String activityId;
	/**
	 * Both this and ksApplication must stay declared above runnable: field initializers run in
	 * order, and runnable's HttpPost reads them when it is built.
	 */
	private String url = "/LoveUnion.aspx?interface=get_activity_detail_info";
	private KSApplication ksApplication = new KSApplication();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.love_union_activity_info_fragment, null);

		activityName = (TextView) view
				.findViewById(R.id.love_union_activity_name);
		activityType = (TextView) view
				.findViewById(R.id.love_union_activity_info_activity_type);
		activityStartTime = (TextView) view
				.findViewById(R.id.love_union_activity_info_activity_start_time);
		activityAddress = (TextView) view
				.findViewById(R.id.love_union_activity_info_activity_address);
		activitySexy = (TextView) view
				.findViewById(R.id.love_union_activity_info_activity_limit_sexy);
		activityAssemblingPlace = (TextView) view
				.findViewById(R.id.love_union_activity_info_activity_assembling_place);
		activityImage = (ImageView) view
				.findViewById(R.id.love_union_activity_image);

		constractPeople = (TextView) view
				.findViewById(R.id.love_union_activity_info_activity_contarct_people);
		constractPhoneNumber = (TextView) view
				.findViewById(R.id.love_union_activity_info_activity_phone_number);

		attendNumber = (TextView) view
				.findViewById(R.id.love_union_activity_info_activity_attended_people);
		balanceNumber = (TextView) view
				.findViewById(R.id.love_union_activity_info_activity_balance);
		endTime = (TextView) view
				.findViewById(R.id.love_union_activity_info_activity_deadline_for_registration);

		activityInfo = (TextView) view
				.findViewById(R.id.love_union_activity_info_message);

		// Views and mImageLoader must be ready before getActivityInfo, since the handler writes to
		// them as soon as the reply arrives.
		init();
		setActivityIamge();
		getActivityInfo();
		return view;
	}

	private void init() {
		mImageLoader = new ImageLoader(getActivity(), 100);
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	private void setActivityIamge() {
		ImageSaveMemory imageSaveMemory = new ImageSaveMemory();
		activityImage.setImageBitmap(imageSaveMemory.readBitMap(getActivity(),
				R.drawable.default_activity_image));
	}

	private void getActivityInfo() {

		// The third argument makes the dialog indeterminate; the worker thread dismisses it
		// whether the request succeeds or fails.
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		// Each call creates a new thread but reuses the single runnable, so its HttpClient,
		// HttpPost and tag belong to the fragment instance, not to one run.
		mThread = new Thread(runnable);
		mThread.start();
	}

	Runnable runnable = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ url);
		HttpResponse httpResponse = null;
		// set to 1 once the failure message has been sent
		int tag = 0;

		@Override
		public void run() {

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				nameValuePairs.add(new BasicNameValuePair("activity_identify",
						activityId));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Connect and read timeouts: 10000 ms each, so 10 s.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.SO_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);

				// An exception from connecting, timing out, reading the body or parsing it as JSON
				// goes to the catch below.
				String reuslt = EntityUtils.toString(httpResponse.getEntity());

				jsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				// The dialog is dismissed here and again after the try; setting tag afterwards
				// keeps the success message below from also being sent.
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}

			progressDialog.dismiss();
			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};

	/**
	 * Created as the fragment is constructed, so it uses that thread's Looper and handleMessage
	 * can update views there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment is detached; with no activity there is no
			// context for the Toasts, so the message is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:

				if (jsonObject != null) {

					try {

						// A "result" other than "true" leaves the default text and picture with no
						// message, while a missing key throws JSONException.
						if (jsonObject.getString("result").equals("true")) {

							JSONObject json = jsonObject
									.getJSONObject("activityDetailInfo");

							// Fields are set one by one, so if a later key is missing, views set
							// before it keep their new text and the rest keep the layout's text.
							activityName.setText(json.getString("name"));
							activityType.setText(json.getString("type"));
							activityStartTime.setText(json
									.getString("detailTimeInfo"));
							activityAddress
									.setText(json.getString("address"));
							activitySexy.setText(json.getString("detailSex"));

							activityAssemblingPlace.setText(json
									.getString("detailGatherLocation"));
							constractPeople.setText(json
									.getString("detailContactName"));
							constractPhoneNumber.setText(json
									.getString("detailContactPhone"));

							// The view already shows the default bitmap from setActivityIamge; the
							// reply's URL is now handed to mImageLoader with that view.
							mImageLoader.DisplayImage(
									json.getString("shortcutImageUrl"),
									activityImage, false);

							attendNumber.setText(json
									.getString("participantNumber"));
							balanceNumber.setText(json
									.getString("remainNumber"));
							endTime.setText(json.getString("endTime"));

							activityInfo.setText(json
									.getString("detailActivityInfo"));

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}

				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
