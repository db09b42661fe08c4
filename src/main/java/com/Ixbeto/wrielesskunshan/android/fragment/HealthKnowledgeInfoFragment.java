/*
 * Shows the detail of one health-knowledge article fetched from the server. onCreateView binds
 * four text views and calls getInfo, which shows a modal progress dialog and runs a form POST on a
 * new thread. That thread stores the parsed reply in the shared jsonObject field and posts
 * MSG_SUCCESS or MSG_FAILURE to mHandler. mHandler then fills the views or shows a toast. setID
 * must be called before the view is created, because the worker reads ID when it runs.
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
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;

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

@SuppressLint("HandlerLeak")
public class HealthKnowledgeInfoFragment extends Fragment{
	
	private TextView title;
	private TextView date;
	private TextView source;
	private TextView content;
	private JSONObject jsonObject;
	private ProgressDialog progressDialog;
	private Thread mThread;
	private String ID;
	/**
	 * Message codes passed from the worker thread to mHandler.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private String healthKnowledgeUrl = "/Medical/Medical.aspx?interface=get_medical_knowledge_detail_info";
	private KSApplication ksApplication = new KSApplication();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_health_knowledge_info, null);
		title = (TextView) view.findViewById(R.id.health_knowledge_info_title);
		date = (TextView) view.findViewById(R.id.health_knowledge_info_date);
		source = (TextView) view.findViewById(R.id.health_knowledge_info_source);
		content = (TextView) view.findViewById(R.id.health_knowledge_info_content);
		getInfo();
		return view;
	}

	public void setID(String iD) {
		ID = iD;
	}
	
    private void getInfo() {
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}
    
    /**
     * Its initializers run with the fragment's field initializers in declaration order, after
     * ksApplication and healthKnowledgeUrl. Moving this field above them would have httppost built
     * before they are set.
     */
    Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()+ healthKnowledgeUrl);
		HttpResponse httpResponse = null;
		// Set to 1 when the request or parsing throws, so the success message is not sent after
		// the failure message.
		int tag = 0;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("knowledge_identify",
						ID));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Limits connection setup to 10000 ms; a timeout ends in the catch block as a
				// failure.
				httpClient.getParams().setIntParameter("http.connection.timeout",
						10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0)
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
		}

	};
	
    /**
     * The no-argument constructor binds it to the looper of the thread that constructs the
     * fragment, so the view updates run there rather than on the worker.
     */
    @SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// Views are filled only when result is true. A missing key throws
					// JSONException, which is printed, and any fields set before it stay set.
					if (jsonObject.getBoolean("result")) {
						JSONObject json = jsonObject
								.getJSONObject("medicalKnowledgeDetailInfo");
						title.setText(json.getString("title"));
						date.setText(json.getString("date"));
						source.setText(json.getString("source"));
						content.setText(json.getString("content"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				// Skips the toast once the fragment is detached, since there is no activity to
				// take the application context from.
				if (getActivity() == null)
					break;
				Toast.makeText(getActivity().getApplication(),
						"获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
