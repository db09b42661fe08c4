/*
 * Logs the user in either with a name and password or through QQ, then saves profile data and
 * finishes the host activity with RESULT_OK. For the password path, a tap runs checkAccount, then
 * network, then shows a dialog and starts runnable on a thread; runnable posts the form, stores
 * the JSON reply in jsonObject and messages mHandler, which saves to "userinfo". For the QQ path,
 * onClickLogin calls the Tencent SDK, BaseUiListener calls saveTencentInfo, and loginTencentUser
 * runs runnableTencent, whose reply goes to mHandlerTencent. The threads and handlers share
 * progressDialog, jsonObject, jsonTencent and sp through fields.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.util.Util;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisteredFragment extends Fragment {
	private EditText userName, password;
	/**
	 * Static, so every instance shares it; each call to init() replaces it.
	 */
	public static QQAuth mQQAuth;
	/**
	 * Written by the worker threads and read by both handlers. The messages carry it as obj too,
	 * but the handlers read the field.
	 */
	private JSONObject jsonObject;
	private Button qq, sina,login,registered;
	private String url = "/User.aspx?interface=user_login_in";
	private ProgressDialog progressDialog;
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 请求成功的标识
	private static final int MSG_FAILURE = 1;// 请求失败的标识
	/**
	 * A new KSApplication object built here rather than the running application; it is only used
	 * for getUrl() as the base address.
	 */
	private KSApplication ksApplication=new KSApplication();
	private SharedPreferences sp=null;
	/**
	 * Sent as login_in_type on the password path; nothing shown ever changes it.
	 */
	private String loginType="self_server";
	
	 private LoginRegisteredFragmentClickListener loginRegisteredFragmentClickListener;
	public interface LoginRegisteredFragmentClickListener
	{
		 void loginRegisteredFragmentClickListener();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attach stores the listener; a host that does not implement the interface
		// throws ClassCastException.
		if (loginRegisteredFragmentClickListener == null) {
			 this.loginRegisteredFragmentClickListener = (LoginRegisteredFragmentClickListener) activity;
		}
	
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View   view = inflater.inflate(R.layout.activity_login_registered, null);
		login=(Button) view.findViewById(R.id.login);
		registered=(Button) view.findViewById(R.id.registered);
		userName=(EditText) view.findViewById(R.id.user_name);
		password=(EditText) view.findViewById(R.id.password);
		qq = (Button) view.findViewById(R.id.qq_button);
		sina = (Button) view.findViewById(R.id.sina_button);

		// init() must run first, because the click handlers rely on sp, mQQAuth and mTencent,
		// which it creates.
		init();
		click();
		return view;
	}
	private void init() {
		sp = getActivity().getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);					
		Context context = getActivity();
		Context ctxContext = context.getApplicationContext();
		mQQAuth = QQAuth.createInstance(mAppid, ctxContext);
		mTencent = Tencent.createInstance(mAppid, getActivity());
	}
	private void click() {
		qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation shakeAnimation = AnimationUtils.loadAnimation(
						v.getContext(), R.anim.shake);
				onClickLogin();
				v.startAnimation(shakeAnimation);

			}
		});
		sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.showResultDialog(getActivity(), "二期功能敬请期待","按键说明");
			}
		});
		registered.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			loginRegisteredFragmentClickListener.loginRegisteredFragmentClickListener();
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkAccount()) {
					// The network is checked only after both fields validate. The dialog is shown
					// before the thread starts, because runnable dismisses it.
					if (network()) {
						progressDialog = ProgressDialog.show(getActivity(),
								"登录中请等待...", "连接中", true);
						mThread = new Thread(runnable);
						mThread.start();
					} else {

						Toast.makeText(getActivity(), "请检查网络是否连接",
								Toast.LENGTH_LONG).show();
					}
				}
				
			}
		});
		
	}
	
	Runnable runnable=new Runnable() {
		private Boolean tab=true;
		@Override
		public void run() {
			// Reset on every run, because each tap reuses this same Runnable instance.
			tab = true;
			HttpClient httpClient=new DefaultHttpClient();
			HttpPost httpPost=new HttpPost(ksApplication.getUrl()+url);
			try {
				List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_name", userName.getText().toString()));
				// The password is not sent raw; it is replaced by the encryptionMd5 form.
				nameValuePairs.add(new BasicNameValuePair("password", encryptionMd5(password.getText().toString())));
				nameValuePairs.add(new BasicNameValuePair("login_in_type", loginType));
				UrlEncodedFormEntity entity=new UrlEncodedFormEntity(nameValuePairs,"utf-8");
				httpPost.setEntity(entity);
				// Only the connection timeout is set, to 10000 ms (10 s); no socket read timeout
				// is set here.
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				HttpResponse httpResponse=httpClient.execute(httpPost);
				String resultWeb=EntityUtils.toString(httpResponse.getEntity());
				jsonObject=new JSONObject(resultWeb);
			} catch (Exception e) {
				// Any exception, including network errors or a reply that is not JSON, dismisses
				// the dialog and posts MSG_FAILURE. Clearing tab stops the success post after
				// finally.
				tab=false;
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
			} finally {
				// Runs in both outcomes, so the connection manager is shut down before any success
				// message is sent.
				httpClient.getConnectionManager().shutdown();
			}
			if (tab) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
			
		}
	};
	/**
	 * 在子线程请求完成后，利用handler给ui传递消息
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("static-access")
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after onDestroy has cleared sp, or after the fragment is
			// detached, are dropped.
			if (sp == null || getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// A missing "result" key throws JSONException, which is only logged, so the
					// user sees no toast in that case.
					if (jsonObject.getBoolean("result")) {
						SharedPreferences.Editor editor = sp
								.edit();
						// 实例化SharedPreferences.Editor对象
						// 用putString的方法保存数据
						editor.putString("userName", userName.getText().toString());
						// Saves the same derived form that was sent, not the typed password.
						editor.putString("password", encryptionMd5(password.getText().toString()));
						editor.putString("nickName", jsonObject.getString("nickname"));
						editor.putString("userGUID", jsonObject.getString("userGUID"));
						editor.commit();
						Intent intent=new Intent();
						intent.putExtra("result", "成功");//设置返回数据
						getActivity().setResult(getActivity().RESULT_OK, intent);
						getActivity().finish();//关闭Activity 
					} else
						Toast.makeText(getActivity().getApplication(), "登录失败", Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "登录失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	Runnable runnableTencent=new Runnable() {
		
		@Override
		public void run() {
			HttpClient httpClient=new DefaultHttpClient();
			HttpPost httpPost=new HttpPost(ksApplication.getUrl()+tencentUrl);

			try {
				List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				// jsonTencent must already hold the QQ response, because saveTencentInfo sets it
				// before starting this thread.
				nameValuePairs.add(new BasicNameValuePair("Guid", jsonTencent.getString("openid")));
				UrlEncodedFormEntity entity=new UrlEncodedFormEntity(nameValuePairs,"utf-8");
				httpPost.setEntity(entity);
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				HttpResponse httpResponse=httpClient.execute(httpPost);
				String resultWeb=EntityUtils.toString(httpResponse.getEntity());
				jsonObject=new JSONObject(resultWeb);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerTencent.obtainMessage(MSG_FAILURE).sendToTarget();
				// Returns early so a failed request never also posts MSG_SUCCESS.
				return;
			}
			progressDialog.dismiss();
			mHandlerTencent.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
		}
	};
	/**
	 * 在子线程请求完成后，利用handler给ui传递消息
	 */
	private JSONObject jsonTencent;
	private Handler mHandlerTencent = new Handler() {
		@SuppressWarnings("static-access")
		public void handleMessage(android.os.Message msg) {
			if (sp == null || getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// This reply uses another shape: "Result" is compared as the string "Success",
					// and the nickname key is "NickName".
					if (jsonObject.getString("Result").equals("Success")) {
						SharedPreferences.Editor editor = sp
								.edit();
						// 实例化SharedPreferences.Editor对象
						// 用putString的方法保存数据
						editor.putString("nickName", jsonObject.getString("NickName"));
						editor.commit();
						Intent intent=new Intent();
						intent.putExtra("result", "成功");//设置返回数据
						getActivity().setResult(getActivity().RESULT_OK, intent);
						getActivity().finish();//关闭Activity 
						// Uses the application context, because the activity has already been
						// asked to finish.
						Toast.makeText(getActivity().getApplication(), "登录成功", Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(getActivity().getApplication(), "登录失败", Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "登录失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private Tencent mTencent;
	public String mAppid = "YOUR_QQ_APP_ID";
	private String tencentUrl="/myKunShan.aspx?flag=TencLogin";

	private void saveTencentInfo() {
		try {
			// The QQ response counts as successful only when "ret" is the string "0"; any other
			// value offers registration in a dialog instead.
			if (jsonTencent.getString("ret").equals("0")) {
				// sp points at "tencentUserInfo" only while the token data is written. It is
				// switched back to "userinfo" before loginTencentUser, so mHandlerTencent saves
				// the nickname there.
				sp = getActivity().getSharedPreferences("tencentUserInfo",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// 实例化SharedPreferences.Editor对象
				QQToken qqToken= mQQAuth.getQQToken();
				// 用putString的方法保存数据
				editor.putString("openid", jsonTencent.getString("openid"));
				editor.putString("access_token", jsonTencent.getString("access_token"));
				editor.putString("expires_in", jsonTencent.getString("expires_in"));
				// Stores the token object's toString() form, not its individual fields.
				editor.putString("QQToken", qqToken.toString());
				editor.commit();
				sp = getActivity().getSharedPreferences("userinfo",
						Activity.MODE_PRIVATE);
				loginTencentUser();
			} else
				Util.showResultDialog(getActivity(), "登录失败,您可以注册登录", "登录状态");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void loginTencentUser() {
		progressDialog = ProgressDialog.show(getActivity(), "登录中请等待...",
				"连接中", true);
		mThread = new Thread(runnableTencent);
		mThread.start();
	}

	private void onClickLogin() {
		// Acts as a toggle: with no valid session it starts the QQ login, and with a valid session
		// the tap logs out without logging in again.
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					jsonTencent = values;
					saveTencentInfo();
				}
			};
			mTencent.loginWithOEM(getActivity(), "all", listener, "10000144",
					"10000144", "xxxx");
		} else {
			mQQAuth.logout(getActivity());
		}
	}
	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network, info is null and the result is false.
	 */
	private Boolean network() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity()
				.getSystemService(getActivity().CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable())
			return true;
		else
			return false;
	}
	/**
	 * onComplete casts every response to JSONObject and forwards it to doComplete, an empty hook
	 * that onClickLogin overrides. Errors and cancels show a toast and close the Util dialog.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(getActivity(),
					"onError: " + e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(getActivity(), "返回");
			Util.dismissDialog();
		}
	}
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		boolean flag = false;
		if (userName.getText().toString().trim().isEmpty()) {
			userName.setError("请输入用户名");
			userName.requestFocus();
		} else if (password.getText().toString().trim().isEmpty()) {
			password.setError("请输入密码");
			password.requestFocus();
		}  else
			flag = true;
		return flag;
	}
	/**
	 * Takes the hex MD5 of the password and of enckey. It then overwrites the 14 positions listed
	 * in i with the characters at the same positions in the key's digest, giving a 32-character
	 * result. For example, characters 0–3 of the result always come from the key digest, and
	 * characters 4–11 still come from the password's digest. If Md5 returns "", indexing k1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String encryptionMd5(String password2) {
		String string;
		String enckey="YOUR_ENC_KEY";
		String k = Md5(password2);
		String e = Md5(enckey);
		char[] k1 = k.toCharArray();
		char[] en = e.toCharArray();
		int[] i = new int[] { 0, 1, 2, 3, 12, 13, 14, 15, 18, 19, 24, 25, 28, 29 };
		for (int o = 0; o < i.length; o++) {
			// 用密钥摘要中对应位置的字符替换密码摘要的指定位置
			k1[i[o]] = en[i[o]];
		}
		string = new String(k1);
		return string;
	}

	public String Md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				int b = messageDigest[i];
				// Maps each signed byte to 0–255 and left-pads it to two hex digits: for example,
				// -1 becomes 255, giving "ff", and 10 gives "0a".
				if (b < 0) {
					b += 256;
				}
				if (b < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(b));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {

		}
		// Reached only when the MD5 algorithm is unavailable.
		return "";
	}
	@Override
	public void onDestroy() {
		// 释放线程和SharedPreferences引用
		mThread = null;
		sp = null;
		System.gc();
		super.onDestroy();
	}
}
