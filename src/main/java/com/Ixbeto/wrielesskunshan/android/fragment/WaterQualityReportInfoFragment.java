/*
 * Shows one water-quality notice. When the view is created, it opens a blocking progress dialog
 * and starts a worker thread that POSTs the report id to the water endpoint and parses the reply
 * into the shared result field. The worker then posts a success or failure message to a handler
 * bound to the looper of the thread that constructed the fragment. That handler fills thirteen
 * text views from the first element of the reply's WaterNotice array, or shows a toast.
 * setWaterQualityReportId has to be called before the view is created, because the worker reads
 * the id when it runs.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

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

public class WaterQualityReportInfoFragment extends Fragment {
	/**
	 * Parsed reply, written by the worker thread and read by the handler; the handler reads this
	 * field rather than msg.obj, which carries the same reference.
	 */
	private JSONObject result;
	
    private TextView waterTurbidityWaterLimit;
    private TextView waterTurbidityWaterResult;
    private TextView waterTurbidityPercentOfPass;

    private TextView totalChlorineWaterLimit;
    private TextView totalChlorineWaterResult;
    private TextView totalChlorinePercentOfPass;

    private TextView totalNumberOfColoniesWaterLimit;
    private TextView totalNumberOfColoniesWaterResult;
    private TextView totalNumberOfColoniesPercentOfPass;

    private TextView totalColiformsWaterLimit;
    private TextView totalColiformsWaterResult;
    private TextView totalColiformsPercentOfPass;
    private TextView qualityDate;
    
    private Thread mThread;
    private ProgressDialog progressDialog;
    private String waterQualityReportId;
	/**
	 * Path appended to the base URL from KSApplication; both fields are declared before the
	 * runnable, so they are already initialised when its HttpPost is built.
	 */
	private String url = "/water.aspx?flag=WaterNotice";
	private KSApplication ksApplication = new KSApplication();
	
	private static final int MSG_SUCCESS = 0;// 获取目标成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标失败的标识
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_water_quality_report_info,null);
		waterTurbidityWaterLimit=(TextView) view.findViewById(R.id.water_turbidity_water_limit);
	    waterTurbidityWaterResult=(TextView) view.findViewById(R.id.water_turbidity_water_result);
	    waterTurbidityPercentOfPass=(TextView) view.findViewById(R.id.water_turbidity_percent_of_pass);
	    
        totalChlorineWaterLimit=(TextView) view.findViewById(R.id.total_chlorine_water_limit);
        totalChlorineWaterResult=(TextView) view.findViewById(R.id.total_chlorine_water_result);
        totalChlorinePercentOfPass=(TextView) view.findViewById(R.id.total_chlorine_percent_of_pass);

        totalNumberOfColoniesWaterLimit=(TextView) view.findViewById(R.id.total_number_of_colonies_water_limit);
        totalNumberOfColoniesWaterResult=(TextView) view.findViewById(R.id.total_number_of_colonies_water_result);
        totalNumberOfColoniesPercentOfPass=(TextView) view.findViewById(R.id.total_number_of_colonies_percent_of_pass);

        totalColiformsWaterLimit=(TextView) view.findViewById(R.id.total_coliforms_water_limit);
        totalColiformsWaterResult=(TextView) view.findViewById(R.id.total_coliforms_water_result);
        totalColiformsPercentOfPass=(TextView) view.findViewById(R.id.total_coliforms_percent_of_pass);
        qualityDate=(TextView) view.findViewById(R.id.water_release_date);
        // Starts the request only after every text view has been bound.
        init();
    	return view;
	}
	private void init(){
		// The dialog is indeterminate and stays up until the worker dismisses it on either
		// outcome.
		progressDialog = ProgressDialog.show(getActivity(),
				"验证码获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}
	//网络请求
	Runnable runnable = new Runnable() {
		// The client and the POST target are built once, when the fragment is constructed, and
		// reused on every run of this runnable.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			// Any failure, from a network error to a body that is not JSON, lands in the catch,
			// which sends only MSG_FAILURE and returns, so no success message follows.
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				nameValuePairs.add(new BasicNameValuePair("Id",
						waterQualityReportId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Connection timeout of 10000 ms, applied to the client before each execute.
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				result = new JSONObject(reuslt);
				System.out.println(result);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				return;
			}
			progressDialog.dismiss();
			mHandler.obtainMessage(MSG_SUCCESS, result).sendToTarget();
		}

	};
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// The fragment may have been detached while the request ran; without an activity there
			// is no context for toasts, so the message is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				String temp = null;
				// A reply whose Result is anything other than "Success", or that lacks the key so
				// temp stays null, updates nothing and shows no toast.
				if (result != null) {
					try {
						temp = result.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("Success".equals(temp)) {
						try {
							// Only the first notice in the array is shown. Keys are read in order,
							// so if TotalChlorineValue is missing, the date and the next four
							// fields are already set when the JSONException stops the rest.
							JSONObject reuslt = (JSONObject) result
									.getJSONArray("WaterNotice").get(0);
							qualityDate.setText(reuslt.getString("Date"));
							waterTurbidityWaterLimit.setText(reuslt.getString("TurbidityLevel"));
				            waterTurbidityWaterResult.setText(reuslt.getString("TurbidityValue"));
				            waterTurbidityPercentOfPass.setText(reuslt.getString("TurbidityEvaluation"));
				            totalChlorineWaterLimit.setText(reuslt.getString("TotalChlorineLevel"));
				            totalChlorineWaterResult.setText(reuslt.getString("TotalChlorineValue"));
				            totalChlorinePercentOfPass.setText(reuslt.getString("TotalChlorineEvaluation"));
				            totalNumberOfColoniesWaterLimit.setText(reuslt.getString("TotalColoniesLevel"));
				            totalNumberOfColoniesWaterResult.setText(reuslt.getString("TotalColoniesValue"));
				            totalNumberOfColoniesPercentOfPass.setText(reuslt.getString("TotalColoniesEvaluation"));
				            totalColiformsWaterLimit.setText(reuslt.getString("TotalColiformsLevel"));
				            totalColiformsWaterResult.setText(reuslt.getString("TotalColiformsValue"));
				            totalColiformsPercentOfPass.setText(reuslt.getString("TotalColiformsEvalution"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败，请稍后查询",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "网络异常查询失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};
	/**
	 * Must be called before onCreateView; the value is sent as the Id form field.
	 */
	public void setWaterQualityReportId(String waterQualityReportId) {
		this.waterQualityReportId = waterQualityReportId;
	}
}
