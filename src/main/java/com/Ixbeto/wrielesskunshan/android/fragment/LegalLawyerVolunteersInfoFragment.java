/*
 * Shows one lawyer volunteer's profile: it fetches the volunteer's details from the server on a
 * background thread and fills the views on the handler's thread. onCreateView binds the views,
 * creates the image loader, shows a progress dialog and starts the fetch thread. The runnable
 * posts the form field volunteer_identify and stores the parsed reply in jsonObject. It then sends
 * MSG_SUCCESS or MSG_FAILURE to mHandler, which reads jsonObject to fill the views or show a
 * toast.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//律师志愿者的详细信息展示界面
public class LegalLawyerVolunteersInfoFragment extends Fragment {

	private TextView volunteersPhoneNumber;
	private TextView volunteersInfo;
	private TextView volunteersBusinessExpertise;
	private TextView volunteersFirmsName;
	private TextView volunteersPracticeNumber;
	private TextView volunteersName;
	private ImageView volunteersImage;

	/**
	 * Sent as volunteer_identify. It is read only when the thread runs, so
	 * setLegalLawyerVolunteersId must be called before the fragment's view is created.
	 */
	private String legalLawyerVolunteersId;

	private ImageLoader mImageLoader;

	private ProgressDialog progressDialog;

	/**
	 * Written by the fetch thread and read by mHandler.
	 */
	private JSONObject jsonObject;
	private Thread mThread;

	private KSApplication ksApplication = new KSApplication();
	private final static int MSG_SUCCESS = 0; // 获取目标数据成功的标识
	private final static int MSG_FAILURE = 1; // 获取目标数据失败的标识
	private String url = "/Law.aspx?interface=get_law_volunteer_detail_info"; // 请求Url

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.activity_legal_lawyer_volunteers_info, null);

		volunteersImage = (ImageView) view
				.findViewById(R.id.legal_lawyer_volunteers_info_image);
		volunteersName = (TextView) view
				.findViewById(R.id.legal_lawyer_volunteers_info_name);
		volunteersPracticeNumber = (TextView) view
				.findViewById(R.id.legal_lawyer_volunteers_info_practice_number);
		volunteersFirmsName = (TextView) view
				.findViewById(R.id.legal_lawyer_volunteers_info_at_law_firms);
		volunteersBusinessExpertise = (TextView) view
				.findViewById(R.id.legal_lawyer_volunteers_info_business_expertise);
		volunteersPhoneNumber = (TextView) view
				.findViewById(R.id.legal_lawyer_volunteers_info_phone_number);
		volunteersInfo = (TextView) view
				.findViewById(R.id.legal_lawyer_volunteers_info_info);

		// Must come before the fetch, because the success branch of mHandler uses mImageLoader.
		init();

		getLawyerVolunteersInfo();

		return view;
	}

	private void init() {

		mImageLoader = new ImageLoader(getActivity(), 200);
	}

	public void setLegalLawyerVolunteersId(String legalLawyerVolunteersId) {
		this.legalLawyerVolunteersId = legalLawyerVolunteersId;
	}

	private void getLawyerVolunteersInfo() {

		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);

		mThread = new Thread(runnable);
		mThread.start();
	}

	// 开启线程获取数据
	Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		// The request URL is fixed when the fragment is built. Field initializers run in source
		// order, so ksApplication and url are already set at this point.
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;

		// Set to 1 by the catch block so that the success message is skipped after a failure.
		int tag = 0;

		@Override
		public void run() {

			try {
				// 添加请求参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("volunteer_identify",
						legalLawyerVolunteersId));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				// 设置连接超时10000毫秒
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);

				httpResponse = httpClient.execute(httppost);
				// 获取返回数据
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// Any failure above, whether network, I/O or unparsable JSON, lands in the catch
				// block.
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {

				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}

			// Runs on both paths, so the dialog is also dismissed after a failure.
			progressDialog.dismiss();

			if (tag == 0) {

				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};

	/**
	 * 接收消息并处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The fragment may be detached by the time the message arrives; returning here avoids
			// touching views or a null activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				if (jsonObject != null) {

					try {
						// Fields are filled only when the result is the string "true"; any other
						// value leaves the views unchanged with no message.
						if (jsonObject.getString("result").equals("true")) {

							JSONObject json = jsonObject
									.getJSONObject("volunteerDetailInfo");

							mImageLoader.DisplayImage(json.getString("photoUrl"), volunteersImage, false);
							volunteersName.setText(json.getString("name"));
							volunteersPracticeNumber.setText(json
									.getString("ceritificateNumber"));
							volunteersFirmsName.setText(json
									.getString("department"));

							JSONArray jsonArray = json
									.getJSONArray("skillList");
							String specialty = "";

							// Joins the skills with "、" between them and none after the last. For
							// example, ["A","B","C"] gives "A、B、C", and an empty array leaves
							// specialty as "".
							for (int j = 0; j < jsonArray.length(); j++) {

								if (j == jsonArray.length() - 1) {
									specialty += jsonArray.getString(j);
								} else {
									specialty += (jsonArray.getString(j) + "、");
								}
							}

							volunteersBusinessExpertise.setText(specialty);
							volunteersPhoneNumber.setText(json
									.getString("phone"));
							volunteersInfo.setText(json
									.getString("introduction"));
						}

					} catch (JSONException e) {

						// A missing key stops the filling partway, and views already set keep
						// their new text.
						e.printStackTrace();
					}
				} else {

					// Reached when the request finished without an exception but jsonObject is
					// still null.
					Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG)
							.show();
				}

				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

}
