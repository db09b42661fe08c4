/*
 * Downloads a captcha image with a GET request on a worker thread and shows it in the given
 * ImageView. While reading the response it gathers the header values and saves the one starting
 * with ASP.NET_SessionId into the private cookie preferences. The electricity query reads it from
 * there, so the server can match the typed code to this session. A progress dialog spans the
 * request, and mHandler reports failure with a toast.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.util.StreamTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ElectricQueryGetImageCodeHttp {
	private byte[] data;
	private String urlQuery = "/ElectricQuery.aspx?interface=get_code";
	private ProgressDialog progressDialog;
	private Thread mThread;
	private KSApplication ksApplication = new KSApplication();
	private ImageView imageVerificationCodeElectricity;// 获取图片验证码控件
	/**
	 * Header values from every response this instance has read. It is never cleared, so later
	 * calls add to it.
	 */
	private List<String> header = new ArrayList<String>();
	private SharedPreferences sp = null;

	private Context context;

	private static final int MSG_SUCCESS = 0;// 获取数据成功标识
	private static final int MSG_FAILURE = 1;// 数据获取失败

	public ElectricQueryGetImageCodeHttp() {
		super();
	}

	public ElectricQueryGetImageCodeHttp(ImageView img, Context context) {
		this.context = context;
		this.imageVerificationCodeElectricity = img;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The preferences file and the key are both named cookie; the query class reads the same
		// ones.
		sp = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);

	}

	/**
	 * 获取验证码图片
	 */
	public void getImageCode() {
		progressDialog = ProgressDialog.show(context, "验证码获取中请等待...", "获取数据中",
				true);
		mThread = new Thread(runnable);
		mThread.start();

	}

	Runnable runnable = new Runnable() {
		boolean tag = true;

		@Override
		public void run() {

			try {
				URL url = new URL(ksApplication.getUrl() + urlQuery);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				// Only a read timeout of 5000 ms is set here.
				conn.setReadTimeout(5 * 1000);
				InputStream inputStream = conn.getInputStream();
				data = StreamTool.readInputStream(inputStream);
				String key;
				// Starts at 1 because HttpURLConnection reports the status line at index 0 with a
				// null key; the loop ends at the first index that has no key.
				for (int i = 1; (key = conn.getHeaderFieldKey(i)) != null; i++) {

					header.add(conn.getHeaderField(i));
				}
				// Runs after the body and headers are read, so an earlier failure skips saving the
				// session.
				setStringCookie();

			} catch (Exception e) {
				tag = false;
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();

			}
			progressDialog.dismiss();
			if (tag)
				mHandler.obtainMessage(MSG_SUCCESS, data).sendToTarget();

		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// A success message with no bytes is reported the same way as a network failure.
				if (data != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					imageVerificationCodeElectricity.setImageBitmap(bitmap);
				} else
					Toast.makeText(context, "验证码获取失败", Toast.LENGTH_LONG)
							.show();
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "验证码获取失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * session保存到文件中
	 */
	private void setStringCookie() {
		// Keeps the first header value in the list that starts with the session name, together
		// with any attributes after it in that value. If none matches, null is stored under
		// cookie.
		String str = null;
		for (int i = 0; i < header.size(); i++) {
			if (header.get(i).startsWith("ASP.NET_SessionId")) {
				str = header.get(i);
				break;
			}
		}
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		editor.putString("cookie", str);
		editor.commit();// 提交修改
	}

}
