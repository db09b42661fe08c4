/*
 * Loads the list of vehicle plate types from the server and shows their names in a Spinner. The
 * Spinner constructor creates four empty parallel lists. getPlateInfo shows a progress dialog and
 * starts a thread that GETs the base URL plus the plate-type path and parses the body into
 * mJsonObject. That thread then posts a message to mHandler, which appends each entry's identify,
 * name and typeNumber to the lists and binds the names to the Spinner.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotorVehicleInformationQueryGetPlateHttp {
	private Context context;
	private Spinner plateType;
	private List<String> typeNum;
	private List<String> typeName;
	private List<String> ID;
	private Thread mThread;
	private JSONObject mJsonObject;
	private ProgressDialog progressDialog;// 提示进度条
	/**
	 * data holds the displayed names, and its index i matches index i of ID, typeName and typeNum.
	 */
	private ArrayAdapter<CharSequence> adapter = null;
	private List<CharSequence> data = null;
	private KSApplication ksApplication = new KSApplication();
	private String urlPlate = "/TrafficViolation/TrafficViolation.aspx?interface=car_violation_get_car_type";
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;

	/**
	 * initList runs here so the handler has lists to append to; the no-argument constructor leaves
	 * them null.
	 */
	public MotorVehicleInformationQueryGetPlateHttp(Spinner plateType,
			Context context) {
		super();
		this.plateType = plateType;
		this.context = context;
		initList();
	}
	public MotorVehicleInformationQueryGetPlateHttp() {
		super();

	}
	/**
	 * 获取号牌类型
	 */
	Runnable runnable = new Runnable() {

		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				HttpGet httpGet = new HttpGet(ksApplication.getUrl()
						+ urlPlate);
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httpGet);
				// EntityUtils uses utf-8 only when the response declares no charset of its own.
				String reuslt = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");

				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};
	/**
	 * 更新UI线程
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// getBoolean accepts a JSON boolean or the string "true"/"false". On false
					// nothing is added and no message is shown.
					if (mJsonObject.getBoolean("result")) {
						JSONArray jsonArray = mJsonObject
								.getJSONArray("carTypeList");
						// Example: two entries make each list grow by two, and Spinner position 1
						// then maps to typeNum.get(1).
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);

							ID.add(temp.getString("identify"));
							typeName.add(temp.getString("name"));
							typeNum.add(temp.getString("typeNumber"));
							data.add(temp.getString("name"));
						}
						initType();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	/**
	 * 初始化数据
	 */

	private void initList() {
		ID = new ArrayList<String>();
		typeName = new ArrayList<String>();
		typeNum = new ArrayList<String>();
		data = new ArrayList<CharSequence>();
	}

	/**
	 * Returns the live list, whose positions line up with the Spinner's items.
	 */
	public List<String> getTypeNum() {
		return typeNum;
	}

	/**
	 * 获取
	 */
	public void getPlateInfo() {
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * The adapter wraps the data list, and the dropdown uses the platform's standard item layout.
	 */
	private void initType() {
		plateType.setPrompt("请选择号牌类型:");
		adapter = new ArrayAdapter<CharSequence>(context,
				android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		plateType.setAdapter(adapter);
	}
}
