/*
 * Shows one hospital specialist's details and photo fetched from the server. onCreateView binds
 * the views and creates the ImageLoader. getDoctor then shows a modal progress dialog and starts a
 * thread that POSTs specialist_identify and stores the parsed reply in jsonObject. That thread
 * posts MSG_SUCCESS or MSG_FAILURE to mHandlerHospital, which fills the text fields, sets a
 * placeholder photo and asks the loader for photoUrl. setDoctorlId has to be called before the
 * view is created.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalDoctorInfoFragment extends Fragment {

	private TextView doctorName, doctorDepartment, doctorTitle,
			doctorVistingTime, doctorIntroduction;
	private ImageView doctorPhoto;
	private String doctorlId;
	private ImageLoader mImageLoader;
	private JSONObject jsonObject;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private ProgressDialog progressDialog;
	private Thread mThread;
	private String doctorUrl = "/Medical/Medical.aspx?interface=get_hospital_specialist_detail_info";
	private KSApplication ksApplication = new KSApplication();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_hospital_doctor_info,
				null);
		doctorName = (TextView) view.findViewById(R.id.doctor_name);
		doctorDepartment = (TextView) view.findViewById(R.id.doctor_department);
		doctorTitle = (TextView) view.findViewById(R.id.doctor_title);
		doctorVistingTime = (TextView) view
				.findViewById(R.id.doctor_visiting_time);
		doctorIntroduction = (TextView) view.findViewById(R.id.doctor_introduction);
		doctorPhoto = (ImageView) view.findViewById(R.id.doctor_photo_1);
		// init runs first so mImageLoader exists for the success handler and for onDestroy.
		init();
		getDoctor();
		return view;
	}

	public void setDoctorlId(String doctorlId) {
		this.doctorlId = doctorlId;
	}

	private void init() {
		mImageLoader = new ImageLoader(getActivity(), 200);
	}

	private void getDoctor() {
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}
	
    private Bitmap readBitmap() {
		ImageSaveMemory imageSaveMemory = new ImageSaveMemory();
		return imageSaveMemory.readBitMap(getActivity(), R.drawable.default_specialist);
	}

	/**
	 * Reads the field once into a local, so onDestroy nulling progressDialog between the check and
	 * the call cannot throw NullPointerException on the worker thread.
	 */
	private void dismissProgress() {
		ProgressDialog dialog = progressDialog;
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Field initializers run in declaration order, so ksApplication and doctorUrl are already set
	 * when httppost is built here.
	 */
	Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ doctorUrl);
		HttpResponse httpResponse = null;
		// Becomes 1 after any exception, so only the failure message is sent.
		int tag = 0;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("specialist_identify",
						doctorlId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter("http.connection.timeout",
						10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				dismissProgress();
				mHandlerHospital.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			dismissProgress();
			if (tag == 0)
				mHandlerHospital.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerHospital = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// Ignores the message if no reply was parsed or the fragment is detached. This
				// also covers a message that arrives after onDestroy cleared jsonObject.
				if (jsonObject == null || getActivity() == null)
					break;
				try {
					if (jsonObject.getBoolean("result")) {
						JSONObject json = jsonObject
								.getJSONObject("hospitalSpecialistDetailInfo");
						doctorName.setText(json.getString("name"));
						doctorDepartment.setText(json.getString("department"));
						doctorTitle.setText(json.getString("title"));
						doctorVistingTime.setText(json.getString("visitingTime"));
						doctorIntroduction.setText(json
								.getString("introduction"));
						// The placeholder is decoded on each successful reply and stays shown
						// until the loader supplies the image at photoUrl.
						doctorPhoto.setImageBitmap(readBitmap());
						mImageLoader.DisplayImage(json.getString("photoUrl"),
								doctorPhoto, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				// The toast needs an attached activity for its application context.
				if (getActivity() != null)
					Toast.makeText(getActivity().getApplication(), "获取数据失败",
							Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the loader's memory cache and nulls the fetched JSON, dialog and thread references
	 * before the superclass runs. A still-running worker is not stopped; only the reference to it
	 * is dropped.
	 */
	@Override
	public void onDestroy() {
		mImageLoader.clearCacheFromMemoryCache();
		jsonObject = null;
		progressDialog = null;
		mThread = null;
		System.gc();
		super.onDestroy();
	}
}
