/*
 * Collects registration fields, checks them on the UI thread, then posts them from a worker thread
 * and reports the outcome through a handler. A tap on the register button runs checkAccount, then
 * network, then shows a progress dialog and starts a thread on runnable. runnable stores the
 * parsed reply in the shared jsonObject field before it sends MSG_SUCCESS, and mHandler reads that
 * field only on that message. The password is sent as the altered digest from encryptionMd5, never
 * as typed. Success and the agreement link are handed to the host activity through
 * RegisteredFragmentClickListener.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面：用户名、昵称、密码、确认密码和使用协议。注册成功后回到登录界面。
 * The host activity must implement RegisteredFragmentClickListener.
 */
@SuppressLint("InflateParams")
public class RegisteredFragment extends Fragment {
	private EditText userName, nickName, password, confirmPassword;
	private CheckBox agreement;
	private TextView agreementText;
	private Button registered;
	/**
	 * Written by the worker thread and read by mHandler after MSG_SUCCESS; each new request
	 * overwrites it.
	 */
	private JSONObject jsonObject;
	/**
	 * Relative path; it is prefixed with ksApplication.getUrl() when the request is built, like
	 * agreementUrl.
	 */
	private String url = "/User.aspx?interface=user_register";
	// 使用协议和隐私政策网页
	private String agreementUrl = "/Settings/use_agreement_and_privacy_policy.html";
	private ProgressDialog progressDialog;
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 请求成功的标识
	private static final int MSG_FAILURE = 1;// 请求失败的标识
	private KSApplication ksApplication = new KSApplication();

	private RegisteredFragmentClickListener registeredFragmentClickListener;

	public interface RegisteredFragmentClickListener {
		// 注册跳转到登录
		void registeredFragmentClickListener();

		// 打开使用协议网页
		void useAgressmentInfoClickListener(String detailUrl);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the listener from the first attach; an activity that does not implement the
		// interface fails here with ClassCastException.
		if (registeredFragmentClickListener == null) {
			registeredFragmentClickListener = (RegisteredFragmentClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_setting_registered, null);
		userName = (EditText) view.findViewById(R.id.registered_user_name);
		nickName = (EditText) view.findViewById(R.id.registered_nick_name);
		password = (EditText) view.findViewById(R.id.registered_password);
		confirmPassword = (EditText) view
				.findViewById(R.id.registered_confirm_password);
		agreement = (CheckBox) view
				.findViewById(R.id.regisetered_use_agreement_and_privacy_policy);
		agreementText = (TextView) view
				.findViewById(R.id.regisetered_use_agreement_and_privacy_policy_text);
		registered = (Button) view.findViewById(R.id.registered_user);
		// click() uses the widgets found above, so it must run after them.
		click();
		return view;
	}

	private void click() {
		agreementText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registeredFragmentClickListener
						.useAgressmentInfoClickListener(ksApplication.getUrl()
								+ agreementUrl);
			}
		});
		registered.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation comes first, then connectivity; the thread starts only when both
				// pass, and a failed validation shows its message without touching the network.
				if (checkAccount()) {
					if (network()) {
						// This four-argument show is not cancelable, so the dialog stays up until
						// runnable dismisses it.
						progressDialog = ProgressDialog.show(getActivity(),
								"注册中请等待...", "连接中", true);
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

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Any failure in this block, whether network, I/O or a body that is not JSON, lands in
			// the catch and reports MSG_FAILURE; any JSON reply, even one with result false,
			// counts as MSG_SUCCESS.
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(ksApplication.getUrl() + url);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_name", userName
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("nickname", nickName
						.getText().toString()));
				// 与登录相同的加密方式，登录时才能校验
				nameValuePairs.add(new BasicNameValuePair("password",
						encryptionMd5(password.getText().toString())));
				// Form fields are URL-encoded as UTF-8 bytes, which covers Chinese nicknames.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Limits only the connect phase, to 10000 ms (10 s).
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				String resultWeb = EntityUtils.toString(
						httpResponse.getEntity(), HTTP.UTF_8);
				jsonObject = new JSONObject(resultWeb);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				return;
			}
			// jsonObject is already set when this message goes out, so the handler sees this
			// request's reply.
			progressDialog.dismiss();
			mHandler.obtainMessage(MSG_SUCCESS).sendToTarget();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// With result true, a toast is shown and the host is told to switch to login.
					// With result false, the server's message is shown, or 注册失败 if it has none;
					// e.g. {"result":false} alone shows 注册失败. With no result key, getBoolean
					// throws and the catch shows 注册失败.
					if (jsonObject.getBoolean("result")) {
						Toast.makeText(getActivity(), "注册成功，请登录",
								Toast.LENGTH_LONG).show();
						registeredFragmentClickListener
								.registeredFragmentClickListener();
					} else {
						Toast.makeText(getActivity(),
								jsonObject.optString("message", "注册失败"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	public boolean checkAccount() {
		boolean flag = false;
		// Checks run in order and stop at the first failure, which alone gets the error and focus;
		// e.g. an empty nickname with mismatched passwords flags only the nickname.
		if (userName.getText().toString().trim().isEmpty()) {
			userName.setError("请输入用户名");
			userName.requestFocus();
		} else if (nickName.getText().toString().trim().isEmpty()) {
			nickName.setError("请输入昵称");
			nickName.requestFocus();
		} else if (password.getText().toString().trim().isEmpty()) {
			password.setError("请输入密码");
			password.requestFocus();
		} else if (!password.getText().toString()
				.equals(confirmPassword.getText().toString())) {
			confirmPassword.setError("两次输入密码不同");
			confirmPassword.requestFocus();
		} else if (!agreement.isChecked()) {
			Toast.makeText(getActivity(), "请先同意使用协议和隐私政策",
					Toast.LENGTH_LONG).show();
		} else
			flag = true;
		return flag;
	}

	private Boolean network() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// False when there is no active network or it is reported unavailable; true does not show
		// that the server is reachable.
		return info != null && info.isAvailable();
	}

	/**
	 * 密码加密，与登录界面相同：密码摘要的指定位置换成密钥摘要的对应字符
	 */
	private String encryptionMd5(String password2) {
		String enckey = "YOUR_ENC_KEY";
		// Both digests are 32 hex characters; the 14 listed indices, all below 32, take the key
		// digest's character at the same place, and the other 18 keep the password digest's.
		char[] k1 = Md5(password2).toCharArray();
		char[] en = Md5(enckey).toCharArray();
		int[] i = new int[] { 0, 1, 2, 3, 12, 13, 14, 15, 18, 19, 24, 25, 28, 29 };
		// Example: if the password digest starts "ab12" and the key digest starts "cd34", the
		// result starts "cd34", since indices 0 to 3 are all listed.
		for (int o = 0; o < i.length; o++) {
			k1[i[o]] = en[i[o]];
		}
		return new String(k1);
	}

	private String Md5(final String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform's default charset, so the digest depends on that
			// charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// & 0xff turns the signed byte into 0..255; values below 16 get a leading 0, e.g.
				// 0x0a gives "0a", keeping two characters per byte and 32 in all.
				int b = messageDigest[i] & 0xff;
				if (b < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(b));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		// Reached only when MessageDigest has no MD5.
		return "";
	}
}
