/*
 * Runs a violation lookup for one vehicle as a chain of background POST requests, each followed by
 * a Handler on the UI thread that picks the next step. selectIsCode asks whether a verification
 * code is needed: if the server says yes, getCodeImage fetches the code image and its session
 * fields and click shows them in a dialog; the dialog's confirm button calls selectInfo with the
 * typed code; otherwise selectLocalInfo queries without a code. Every worker writes its parsed
 * reply into the shared mJsonObject, and the handlers read that field rather than the message
 * object. The final car information reaches the fragment listener as a JSON string.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.MotorVehicleInformationQueryFragment;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MotorVehicleInformationQueryHttp {

	private Context context;
	private String carNumber;
	private String carIdentificationNumber;
	private String plateType;
	/**
	 * Callback that receives the trafficViolationCarInformation object, serialized with toString,
	 * once a query succeeds.
	 */
	private MotorVehicleInformationQueryFragment.MotorVehicleInformationQueryFragmentClickListener motorVehicleInformationQueryFragmentClickListener;
	/**
	 * Replaced by each request method; the worker that was just started dismisses whichever dialog
	 * is current when it finishes.
	 */
	private ProgressDialog progressDialog;
	private Thread mThread;
	/**
	 * Written on a worker thread and read later in handleMessage; the message is sent after the
	 * write, so the handler sees the reply of the request that posted it.
	 */
	private JSONObject mJsonObject;
	private ImageLoader mImageLoader;

	private String urlIsCode = "/TrafficViolation/TrafficViolation.aspx?interface=car_violation_query_need_require_verify_image";
	private String urlCodeImageUrl = "/TrafficViolation/TrafficViolation.aspx?interface=car_violation_get_verify_code_image_info";
	private String urlSelectInfo = "/TrafficViolation/TrafficViolation.aspx?interface=car_violation_update_verify_code_and_get_result";
	private String urlLocalInfo = "/TrafficViolation/TrafficViolation.aspx?interface=car_violation_query_local_car_violation_info";
	/**
	 * Declared before the Runnable fields so it already exists when their HttpPost initializers
	 * call getUrl, because field initializers run in textual order.
	 */
	private KSApplication ksApplication = new KSApplication();
	/**
	 * cookieName, validString, codeImagePath and cookieValue are filled from verifyCodeImageInfo
	 * by mHandlerGetCodeImageUrl and sent back by runnableSelectInfo with the typed code.
	 */
	private String cookieName;
	private String validString;
	private String codeImagePath;
	private LayoutInflater inflater;
	private String cookieValue;
	/**
	 * Text the user typed into the code dialog, set just before selectInfo starts.
	 */
	private String codeInfo;

	private static final int MSG_SUCCESS = 0;// 获取目标成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标失败的标识

	public MotorVehicleInformationQueryHttp() {
	}

	public MotorVehicleInformationQueryHttp(Context context, String carNumber,
			String carIdentificationNumber, String plateType,
			LayoutInflater inflater, MotorVehicleInformationQueryFragment.MotorVehicleInformationQueryFragmentClickListener motorVehicleInformationQueryFragmentClickListener) {
		this.context = context;
		this.carNumber = carNumber;
		this.carIdentificationNumber = carIdentificationNumber;
		this.plateType = plateType;
		this.inflater = inflater;
		this.motorVehicleInformationQueryFragmentClickListener = motorVehicleInformationQueryFragmentClickListener;
		init();
	}

	/**
	 * Creates the loader that getImage uses to put the code image into the dialog's ImageView.
	 */
	private void init() {
		mImageLoader = new ImageLoader(context, 100);
	}

	/**
	 * Public entry point of the chain; it shows a ProgressDialog, so it must be called on a thread
	 * with a looper, normally the UI thread.
	 */
	public void selectIsCode() {
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnableIsCode);
		mThread.start();
	}

	/**
	 * Reached only from mHandlerIsCode when the server reports that a code is required.
	 */
	private void getCodeImage() {
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnableGetCodeImageUrl);
		mThread.start();
	}

	private void selectInfo() {
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnableSelectInfo);
		mThread.start();
	}

	/**
	 * Reached only from mHandlerIsCode when the server reports that no code is required.
	 */
	private void selectLocalInfo() {
		progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnableLocalInfo);
		mThread.start();
	}

	// 获取是否需要验证码
	Runnable runnableIsCode = new Runnable() {

		// Client and request are built once, when the outer object is constructed, so the base URL
		// is fixed at that moment and reused on every run.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlIsCode);
		HttpResponse httpResponse = null;
		// Set to 1 in the catch block so that the success message is not sent after a failure
		// message.
		int tag = 0;

		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("car_number", carNumber));
				params.add(new BasicNameValuePair("car_identification_number",
						carIdentificationNumber));
				httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				// 10000 ms applies to establishing the connection only, not to waiting for the
				// response body.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				// A body that is not valid JSON throws here and takes the same failure path as a
				// network error.
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				tag = 1;
				mHandlerIsCode.obtainMessage(MSG_FAILURE).sendToTarget();

			}
			// 后台任务执行完毕后，使用Handler发送一个消息(通知界面主线程，后台任务已经完成，数据已经就绪)
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerIsCode.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	/**
	 * A Handler built with the no-argument constructor binds to the looper of the constructing
	 * thread, so this object must be created on the UI thread for the toasts and dialogs to work.
	 */
	private Handler mHandlerIsCode = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// A missing or non-boolean "result" throws JSONException, which is only
					// printed, so the chain stops without a message to the user.
					if (mJsonObject.getBoolean("result") == true) {
						getCodeImage();
					} else {
						selectLocalInfo();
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

	// 获取验证码图片
	Runnable runnableGetCodeImageUrl = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ urlCodeImageUrl);
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(3);
				params.add(new BasicNameValuePair("car_number", carNumber));
				params.add(new BasicNameValuePair("car_identification_number",
						carIdentificationNumber));
				// The plate type is sent only here and in the final query, not in the code check
				// or the local lookup.
				params.add(new BasicNameValuePair("car_type_number", plateType));
				httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				tag = 1;
				mHandlerGetCodeImageUrl.obtainMessage(MSG_FAILURE)
						.sendToTarget();

			}
			// 后台任务执行完毕后，使用Handler发送一个消息(通知界面主线程，后台任务已经完成，数据已经就绪)
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerGetCodeImageUrl.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	private Handler mHandlerGetCodeImageUrl = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (mJsonObject.getBoolean("result") == true) {
						// All four keys must be present; any missing one throws before click, so
						// no dialog appears.
						JSONObject codeImageUrlJson = mJsonObject
								.getJSONObject("verifyCodeImageInfo");
						cookieName = codeImageUrlJson.getString("cookieName");
						validString = codeImageUrlJson.getString("validString");
						codeImagePath = codeImageUrlJson.getString("imagePath");
						cookieValue = codeImageUrlJson.getString("cookieValue");
						click(codeImagePath);
					} else {
						Toast.makeText(context, "获取验证码失败", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取验证码失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 提交查询
	Runnable runnableSelectInfo = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlSelectInfo);
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			try {
				// Combines the car identity with the session fields from the code-image step and
				// the typed code, so this request is only meaningful after mHandlerGetCodeImageUrl
				// has run.
				List<NameValuePair> params = new ArrayList<NameValuePair>(7);
				params.add(new BasicNameValuePair("car_number", carNumber));
				params.add(new BasicNameValuePair("car_identification_number",
						carIdentificationNumber));
				params.add(new BasicNameValuePair("car_type_number", plateType));
				params.add(new BasicNameValuePair("valid_string", validString));
				params.add(new BasicNameValuePair("cookie_name", cookieName));
				params.add(new BasicNameValuePair("verify_code", codeInfo));
				params.add(new BasicNameValuePair("cookie_value", cookieValue));

				httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				tag = 1;
				mHandlerSelectInfo.obtainMessage(MSG_FAILURE).sendToTarget();

			}
			// 后台任务执行完毕后，使用Handler发送一个消息(通知界面主线程，后台任务已经完成，数据已经就绪)
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerSelectInfo.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	private Handler mHandlerSelectInfo = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// When result is false nothing is shown and the listener is not called.
					if (mJsonObject.getBoolean("result") == true) {
						JSONObject trafficViolationCarInformation = mJsonObject
								.getJSONObject("trafficViolationCarInformation");
						motorVehicleInformationQueryFragmentClickListener.motorVehicleInformationQueryFragmentClickListener(trafficViolationCarInformation.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取验证码失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 获取本地信息
	Runnable runnableLocalInfo = new Runnable() {

		// Query used when the server says no code is needed; it sends only the car number and
		// identification number.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				ksApplication.getUrl() + urlLocalInfo);
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("car_number", carNumber));
				params.add(new BasicNameValuePair("car_identification_number",
						carIdentificationNumber));
				httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				tag = 1;
				// Both outcomes go to mHandlerSelectInfo, so a successful local lookup with result
				// true also delivers trafficViolationCarInformation to the listener.
				mHandlerSelectInfo.obtainMessage(MSG_FAILURE).sendToTarget();

			}
			// 后台任务执行完毕后，使用Handler发送一个消息(通知界面主线程，后台任务已经完成，数据已经就绪)
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerSelectInfo.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	/**
	 * 获取图片
	 */
	private void getImage(String path, ImageView image) {
		mImageLoader.DisplayImage(path, image, false);
	}

	// 显示验证码
	private void click(String path) {
		// Inflated with no parent, so the layout becomes the dialog's content view through
		// setView.
		LinearLayout codeImage = (LinearLayout) inflater.inflate(
				R.layout.motor_vehicle_information_query_code, null);
		ImageView image1 = (ImageView) codeImage
				.findViewById(R.id.motor_info_query_code_iamge);
		final EditText edit = (EditText) codeImage
				.findViewById(R.id.motor_info_query_code_edit);
		getImage(path, image1);
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.prompt).setTitle("提示")
				.setView(codeImage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Stores the typed code first, because runnableSelectInfo reads codeInfo when
					// it runs.
					public void onClick(DialogInterface dialog, int which) {
						codeInfo = edit.getText().toString();
						selectInfo();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Builds a second dialog without showing it, so pressing cancel only closes
					// the code dialog and the chain ends there.
					public void onClick(DialogInterface dialog, int whichButton) {
						new AlertDialog.Builder(context).create();
					}
				}).show();
	}

}
