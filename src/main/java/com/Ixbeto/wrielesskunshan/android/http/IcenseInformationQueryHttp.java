/*
 * Looks up a driver's licence through a chain of background POST requests, each started behind a
 * progress dialog and answered on its own Handler. selectIsCode asks whether a verification image
 * is needed. Its handler then either fetches the image details through getCodeImage or goes
 * straight to selectLocalInfo. The image details fill cookieName, validString, codeImagePath and
 * cookieValue, and click shows the image in a dialog; confirming stores the typed code and calls
 * selectInfo, which posts all six values. Each step leaves its parsed reply in the shared
 * mJsonObject for the next handler to read, and a successful final reply reaches the fragment
 * listener as a JSON string.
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
import com.Ixbeto.wrielesskunshan.android.fragment.IcenseInformationQueryFragment;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶证信息查询
 *
 */

public class IcenseInformationQueryHttp {
	
	private String drivingLicenseNo;//驾驶证号
	private String fileNumber;//档案编号
	private Context context;
	/**
	 * Paths of the four steps; each Runnable appends its path to ksApplication.getUrl() once, when
	 * this object is constructed.
	 */
	private String urlIsCode="/TrafficViolation/TrafficViolation.aspx?interface=driver_license_query_need_require_verify_image";
	private String urlCodeImageUrl="/TrafficViolation/TrafficViolation.aspx?interface=driver_license_get_verify_code_image_info";
	private String urlSelectInfo="/TrafficViolation/TrafficViolation.aspx?interface=driver_license_update_verify_code_and_get_result";
	private String urlLocalInfo="/TrafficViolation/TrafficViolation.aspx?interface=driver_license_query_local_info";
	private KSApplication ksApplication = new KSApplication();
	private ProgressDialog progressDialog;
	private IcenseInformationQueryFragment.IcenseInformationQueryFragmentClickListener icenseInformationQueryFragmentClickListener;
	/**
	 * Latest parsed reply, written by whichever Runnable finished last on its background thread.
	 * The handlers read this field rather than msg.obj, which holds the same object when they run.
	 */
	private JSONObject mJsonObject;
	/**
	 * cookieName, validString, codeImagePath and cookieValue are filled from verifyCodeImageInfo
	 * by mHandlerGetCodeImageUrl, and runnableSelectInfo sends them back unchanged.
	 */
	private String cookieName;
	private String validString;
	private String codeImagePath;
	private LayoutInflater inflater;
	private String cookieValue;
	/**
	 * Text typed into the verification dialog; it is set just before selectInfo starts.
	 */
	private String codeInfo;
	/**
	 * Message codes shared by all three handlers; a failure message carries no object.
	 */
	private static final int MSG_SUCCESS = 0;//获取成功的标识
	private static final int MSG_FAILURE = 1;//获取失败的标识
	private Thread mThread;
	private ImageLoader mImageLoader;
	/**
	 * Leaves context, inflater and the licence fields unset, so only the five-argument constructor
	 * prepares the object for a query.
	 */
	public IcenseInformationQueryHttp(){
	}
	
	public IcenseInformationQueryHttp(String drivingLicenseNo,String fileNumber,IcenseInformationQueryFragment.IcenseInformationQueryFragmentClickListener icenseInformationQueryFragmentClickListener,LayoutInflater inflater,Context context){
		this.drivingLicenseNo =drivingLicenseNo;
		this.fileNumber = fileNumber;
		this.icenseInformationQueryFragmentClickListener=icenseInformationQueryFragmentClickListener;
		this.context = context;
		this.inflater = inflater;
		init();
	}
	
	private void init(){
		// Created here because click() loads the verification image through this loader.
		mImageLoader = new ImageLoader(context,100);
	}
	
	/**
	 * Entry point of the chain; it shows a ProgressDialog, so it must be called on the UI thread.
	 */
	public void selectIsCode(){
		
		progressDialog = ProgressDialog.show(context,"数据获取中请等待...","获取数据中",true);
		mThread = new Thread(runnableIsCode);
		mThread.start();
		
	}
	
	/**
	 * The client and HttpPost are field initialisers, so they are built once with the object and
	 * reused by every run of this Runnable.
	 */
	Runnable runnableIsCode = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()+urlIsCode);
		HttpResponse httpResponse = null;
		// Set to 1 only by the catch, which skips the success post below so that exactly one
		// message is sent per failed run.
		int tag = 0;//成功
		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>( 2 );
				nameValuePairs.add(new BasicNameValuePair("driver_license_number",drivingLicenseNo));
				nameValuePairs.add(new BasicNameValuePair("record_number",fileNumber));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
				// Connection timeout in milliseconds (10 s); reading the response has no limit set
				// here.
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10000);
				httpResponse = httpClient.execute(httppost);
				// A network error, an unreadable body or a reply that is not a JSON object all end
				// in the catch and a MSG_FAILURE message.
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerIsCode.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;//失败
			}
			if(tag ==0){
				progressDialog.dismiss();	
				mHandlerIsCode.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		
		}
	};
	
	/**
	 * Bound to the looper of the thread that constructs this object, so the dialogs, toasts and
	 * next steps started below run on that thread.
	 */
	private Handler mHandlerIsCode = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS://返回成功是执行
				try {
					// A true "result" means a verification image is required, so its details are
					// fetched; false goes to the local-info query, which needs no code. A missing
					// key throws JSONException, which is only printed, and the chain stops.
					if(mJsonObject.getBoolean("result")){
						getCodeImage();//获取图片
					}else{
						selectLocalInfo();//申办地信息查询
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE://获取失败
				Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	private void getCodeImage(){
		progressDialog = ProgressDialog.show(context,"数据获取中请等待...","获取数据中",true);
		mThread = new Thread(runnableGetCodeImageUrl);
		mThread.start();
	}
	
	Runnable runnableGetCodeImageUrl = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()+urlCodeImageUrl);
		HttpResponse httpResponse = null;
		int tag = 0;//成功
		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>( 2 );
				nameValuePairs.add(new BasicNameValuePair("driver_license_number",drivingLicenseNo));
				nameValuePairs.add(new BasicNameValuePair("record_number",fileNumber));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();	
				mHandlerGetCodeImageUrl.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;//失败
			}
			if(tag ==0){
				progressDialog.dismiss();	
				mHandlerGetCodeImageUrl.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};
	
	private Handler mHandlerGetCodeImageUrl = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS://返回成功是执行
				try {
					if(mJsonObject.getBoolean("result")){
						// All four keys must be present; a missing one throws before click is
						// reached, so no dialog appears.
						JSONObject jsonObject = mJsonObject.getJSONObject("verifyCodeImageInfo");
						cookieName = jsonObject.getString("cookieName");
						validString = jsonObject.getString("validString");
						codeImagePath = jsonObject.getString("imagePath");
						cookieValue =jsonObject.getString("cookieValue");
						click(codeImagePath);
					}else{
						Toast.makeText(context, "获取验证码失败", Toast.LENGTH_LONG).show();
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE://获取失败
				Toast.makeText(context, "获取验证码失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Called only from the confirm button in click, after codeInfo has been set.
	 */
	private void selectInfo(){
		progressDialog = ProgressDialog.show(context,"数据获取中请等待...","获取数据中",true);
		mThread = new Thread(runnableSelectInfo);
		mThread.start();
	}
	
	Runnable runnableSelectInfo = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()+urlSelectInfo);
		HttpResponse httpResponse = null;
		int tag = 0;//成功
		@Override
		public void run() {
			try {
				// Six form fields: the two identifiers, the three values from the image step and
				// the user's code, which may be an empty string if nothing was typed.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>( 6 );
				nameValuePairs.add(new BasicNameValuePair("driver_license_number",drivingLicenseNo));
				nameValuePairs.add(new BasicNameValuePair("record_number",fileNumber));
				nameValuePairs.add(new BasicNameValuePair("valid_string",validString));
				nameValuePairs.add(new BasicNameValuePair("cookie_name",cookieName));
				nameValuePairs.add(new BasicNameValuePair("verify_code",codeInfo));
				nameValuePairs.add(new BasicNameValuePair("cookie_value",cookieValue));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
				
			} catch (Exception e) {
				progressDialog.dismiss();	
				mHandlerSelectInfo.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;//失败
			}
			if(tag ==0){
				progressDialog.dismiss();	
				mHandlerSelectInfo.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};
	
	private Handler mHandlerSelectInfo = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS://返回成功是执行
				try {
					// Only a true "result" is forwarded; a false one ends the chain silently, with
					// the progress dialog already closed.
					if(mJsonObject.getBoolean("result")){
						JSONObject jsonObject = mJsonObject.getJSONObject("driverLicenseInformation");
						// Hands the nested driverLicenseInformation object to the fragment as
						// text, for the fragment to parse.
						icenseInformationQueryFragmentClickListener.icenseInformationQueryFragmentClickListener(jsonObject.toString());
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE://获取失败
				// This handler also receives failures from runnableLocalInfo, so both paths show
				// this same toast.
				Toast.makeText(context, "获取验证码失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	private void selectLocalInfo(){
		progressDialog = ProgressDialog.show(context,"数据获取中请等待...","获取数据中",true);
		mThread = new Thread(runnableLocalInfo);
		mThread.start();
	}
	
	/**
	 * Path taken when no verification image is needed. It posts only the two identifiers but
	 * reports through mHandlerSelectInfo, so its reply is handled as the same
	 * result/driverLicenseInformation shape.
	 */
	Runnable runnableLocalInfo = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()+urlLocalInfo);
		HttpResponse httpResponse = null;
		int tag = 0;//成功
		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>( 2 );
				nameValuePairs.add(new BasicNameValuePair("driver_license_number",drivingLicenseNo));
				nameValuePairs.add(new BasicNameValuePair("record_number",fileNumber));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();	
				mHandlerSelectInfo.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;//失败
			}
			if(tag ==0){
				progressDialog.dismiss();	
				mHandlerSelectInfo.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}

		}
	};
	

	private void getImage(String url,ImageView image) {
		mImageLoader.DisplayImage(url, image, false);
	}
	
	/**
	 * Builds a dialog from the code layout and starts loading the image at url into its ImageView.
	 * Confirming copies the EditText text into codeInfo and calls selectInfo.
	 */
	private void click(String url){
		LinearLayout code =(LinearLayout) inflater.inflate(R.layout.motor_vehicle_information_query_code, null);
		ImageView image = (ImageView) code.findViewById(R.id.motor_info_query_code_iamge);
		final EditText edit = (EditText) code.findViewById(R.id.motor_info_query_code_edit);
		getImage(url,image);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(R.drawable.prompt).setTitle("提示").setView(code).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					codeInfo = edit.getText().toString();
					selectInfo();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				// Cancelling sends no request, so the chain ends here.
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					@SuppressWarnings("unused")
					AlertDialog alter = new AlertDialog.Builder(context).create();
				}
			}).show();
	}
	
}
