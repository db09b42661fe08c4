/*
 * Shows a welcome screen, keeps a server-supplied welcome image cached on external storage, and
 * moves on after a delay. If the WelcomeImage preferences hold a saved image name, runnable asks
 * the server whether that name is still current; mHandler then either shows the cached file or, on
 * a reply of "1", fetches a new URL just as the first run does. The first-run path works as
 * follows: runnableGetUrl posts the screen size, mHandlerGetUrl stores the returned name and
 * starts connectNet to download the bytes, connectHanlder hands the bitmap to saveFileRunnable,
 * and messageHandler calls init. Network and file work runs on new threads, while UI steps run on
 * handlers created on the main thread. The paths end in init, which after 2000 ms opens
 * NewbieGuide on the first launch and MainActivity on later ones.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.StreamTool;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class Welcome extends Activity {
	
	/**
	 * Screen size in pixels, filled by getResolution and sent as the Width and Height form fields.
	 */
	private int width, height;
	/**
	 * 图片名称
	 */
	private String imageName;
	/**
	 * JSON对象
	 */
	private JSONObject jsonObject;
	/**
	 * 返回字符串
	 */
	private String result;
	/**
	 * 成功
	 */
	private static final int MSG_SUCCESS = 0;
	/**
	 * 失败
	 */
	private static final int MSG_FAILURE = 1;
	/**
	 * 请求路径
	 */
	private String urlIsUpdate = "/WelcomeImage.aspx?flag=IsUpdate";
	/**
	 * 获得图片URL
	 */
	private String getImageUrl = "/WelcomeImage.aspx?flag=Query";
	/**
	 * kSApplication全局变量
	 */
	private KSApplication ksApplication = new KSApplication();
	
	/**
	 * XML文件
	 */
	private SharedPreferences sp = null;
	
	/**
	 * 线程运行
	 */
	private Thread mThread;

	/**
	 * 欢迎图片
	 */
	private ImageView image;

	/**
	 * imageSaveMemory图片转换
	 */
	private ImageSaveMemory imageSaveMemory;
	
	/**
	 * 图片保存目录
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/mykunshan_download/";

	/**
	 * 背景线性布局
	 */
	private LinearLayout background;
	/**
	 * 保存的文件名称
	 */
	private String mFileName = "welcome.jpg";
	/**
	 * 图片下载地址
	 */
	private String url;
	/**
	 * 定义图片BitMap
	 */
	private Bitmap mBitmap;


	/**
	 * 网络连接线程
	 */
	private Runnable connectNet = new Runnable() {
		
		@Override
		public void run() {
			Bitmap bitmap = null;
			try {
				// url holds the Path value that mHandlerGetUrl set before starting this thread.
				String filePath = url;
				// 调用获取图片URL
				byte[] data = getImage(filePath);
				/**
				 * 获得图片的bitmap,判断数据流是否为空
				 */
				if (data != null) {
					// decodeByteArray returns null for bytes that are not a decodable image, which
					// leads to the else branch below.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					mBitmap = bitmap;
				}
				/**
				 * 发送消息
				 */
				if (mBitmap != null) {
					// connectHanlder runs on the main thread and starts the save on yet another
					// thread, so the file write stays off the main thread.
					connectHanlder.sendEmptyMessage(MSG_SUCCESS);
				} else {
					// Nothing to save: go on to init() as a failed save does.
					messageHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				messageHandler.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * 连接Handler
	 */
	private Handler connectHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 保存图片
			new Thread(saveFileRunnable).start();
		}
	};
	
	/**
	 * 保存图片
	 */
	private Runnable saveFileRunnable = new Runnable() {

		@Override
		public void run() {
			/**
			 * 判断下载图片路径的文件名是否存在,不存在的话进行创建
			 */
			try {
				// An IOException is only logged; the message below is sent either way, so init
				// runs even when saving fails.
				saveFile(mBitmap, mFileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// obtainMessage() has a what of 0; messageHandler ignores the value and calls init.
			messageHandler.sendMessage(messageHandler.obtainMessage());
		}
	};
	
	/**
	 * 保存图片后调用,主要用于进入主页
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			init();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findId must run before setBackground, which uses the background view it finds.
		setContentView(R.layout.activity_welcome);
		findId();
		setBackground();
		initImageName();
	}

	/**
	 * findId 控件
	 */
	private void findId() {

		background = (LinearLayout) findViewById(R.id.welcome_background);

		image = (ImageView) findViewById(R.id.my_kunshan_welcome_image);

	}

	/**
	 * 设置背景图标
	 */
	private void setBackground() {
		imageSaveMemory = new ImageSaveMemory();
		Drawable drawable = imageSaveMemory.readDrawable(this, R.drawable.welcome);
		background.setBackgroundDrawable(drawable);
		// 释放drawable占用的内存
		System.gc();
	}
	
	/**
	 * 初始化ImageURLName
	 */
	private void initImageName() {
		sp = getSharedPreferences("WelcomeImage", Context.MODE_PRIVATE);
		// 判断是否已保存图片名称
		if (sp.getString("ImageName", null) != null) {
			imageName = sp.getString("ImageName", null);
			mThread = new Thread(runnable);
			mThread.start();
		} else {
			imageName = "";
			// 获得分辨率参数
			getResolution();
			// 调用获取图片URL
			getImageUrl();
		}
	}

	/**
	 * 设置延时
	 */
	private void init() {
		// Runs on the main thread, since every caller is on it. The welcome screen stays for at
		// least 2000 ms (2 s), and starts nothing once the user has left it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					isNewbieGuide();
				}
			}
		}, 2000);
	}
	
	/**
	 * 检测是否为新手引导页
	 */
	private void isNewbieGuide() {
		// Flag is written on the first launch, so NewbieGuide opens once and later launches go
		// straight to MainActivity.
		sp = getSharedPreferences("isNewbieGuide", Context.MODE_PRIVATE);
		if (sp.getString("Flag", null) != null) {
			// 传递下一Activity
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}else {
			SharedPreferences.Editor edit = sp.edit();
			//存储第一个界面标签
			edit.putString("Flag", "主界面");
			edit.commit();
			Intent intent = new Intent(this, NewbieGuide.class);
			intent.putExtra("whereIs", "0");
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 获得图片
	 */
	private void getImage() {
		// 判断SD卡是否有读写权限
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The cached file is shown only when external storage is mounted and welcome.jpg
			// exists. Every branch calls init, so the screen moves on in each case.
			String filePath = ALBUM_PATH + mFileName;
			File mfile = new File(filePath);
			if (mfile.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(filePath);
				image.setImageBitmap(bm);
				init();
			} else {
				init();
			}
		} else {
			init();
		}
	}
	
	/**
	 * 获得图片URL
	 */
	private void getImageUrl() {
		mThread = new Thread(runnableGetUrl);
		mThread.start();
	}

	/**
	 * 根据URL获得图片byte流
	 * @throws Exception
	 */
	public byte[] getImage(String path) throws Exception {
		// 新生成一个URL对象
		URL url = new URL(path);
		// 打开链接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置超时的时间
		conn.setConnectTimeout(5000);
		// 设置请求的方式
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();

		// 如果返回200 代表请求成功
		if (conn.getResponseCode() == 200) {
			// readStream reads the whole body into a byte array through StreamTool. Any status
			// other than 200 gives null, which connectNet treats as a failed download.
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * 获得图片数据
	 */
	public InputStream getImageStream(String path) throws Exception {
		// Sends the same request as getImage, but returns the open stream for the caller to read
		// and close.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * 图片byte流处理
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		return StreamTool.readInputStream(inStream);
	}

	/**
	 * 保存图片
	 * @throws IOException 
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// mkdir creates only the last directory level; ALBUM_PATH sits directly under the external
		// storage root.
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// 不存在，创建目录
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);

		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// Writes the bitmap as JPEG at quality 80. Any earlier welcome.jpg is overwritten, because
		// FileOutputStream truncates the file.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * 获得分辨率
	 */
	private void getResolution() {
		// Example: a 720 x 1280 portrait display gives width 720 and height 1280, sent as "720"
		// and "1280".
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
	}

	/**
	 * 检查欢迎图片是否更新
	 */
	Runnable runnable = new Runnable() {
		// 创建HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		// 创建请求
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlIsUpdate);
		// tag records whether the request threw, so exactly one of the failure and success
		// messages is sent.
		HttpResponse httpResponse = null;
		// 判断获得返回值是否发生异常
		int tag = 0;

		@Override
		public void run() {
			try {
				// 设置HTTP POST请求参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				// Sends the stored name. mHandler reads the reply as "0", "1" or anything else.
				nameValuePairs.add(new BasicNameValuePair("Name", imageName));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

				// 设置 请求超时设置
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				// 发送请求
				httpResponse = httpClient.execute(httppost);
				// 获取返回数据
				result = EntityUtils.toString(httpResponse.getEntity());

			} catch (Exception e) {
				// 消息机制
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				// The reply is also kept in the result field, which mHandler reads instead of
				// msg.obj.
				mHandler.obtainMessage(MSG_SUCCESS, result).sendToTarget();
			}
		}
	};
	
	/**
	 * 消息 Handler 
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求成功
			case MSG_SUCCESS:
				// 判断返回图片名称是否一致
				if (result.equals("0")) {
					getImage();
				} else if (result.equals("1")) {
					// 获得分辨率参数
					getResolution();
					// 调用获取图片URL
					getImageUrl();
				} else {
					getImage();
				}
				break;
			// 请求失败
			case MSG_FAILURE:
				// When the request fails, the screen moves on to init without showing the cached
				// image.
				init();
				break;
			}
		}
	};
	
	/**
	 * 获取图片地址和名称
	 */
	Runnable runnableGetUrl = new Runnable() {
		// 创建HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		// 创建请求
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + getImageUrl);
		HttpResponse httpResponse = null;
		// 判断获得返回值是否发生异常
		int tag = 0;

		@Override
		public void run() {
			try {
				// 设置HTTP POST请求参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				nameValuePairs.add(new BasicNameValuePair("Width", String.valueOf(width)));
				nameValuePairs.add(new BasicNameValuePair("Height", String.valueOf(height)));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

				// 设置 请求超时设置
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				// 发送请求
				httpResponse = httpClient.execute(httppost);
				// 获取返回数据
				String result = EntityUtils.toString(httpResponse.getEntity());
				// The jsonObject field carries the reply to mHandlerGetUrl. A body that is not
				// valid JSON throws here, and MSG_FAILURE is sent instead.
				jsonObject = new JSONObject(result);
				
			} catch (Exception e) {
				// 消息机制
				mHandlerGetUrl.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				// 消息传递数据
				mHandlerGetUrl.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};
	
	/**
	 * 保存图片URL后调消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerGetUrl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功
			case MSG_SUCCESS:
				// On MSG_SUCCESS, jsonObject is never null, because the JSONObject constructor
				// either returned an object or threw.
				if (jsonObject != null) {
					try {
						// 成功返回图片URL
						if (jsonObject.getString("Result").equals("Success")) {
							// The name is saved before the download starts, so the next launch
							// checks this name even if the download or save fails.
							url = jsonObject.getString("Path");
							// 设置图片名称
							imageName = jsonObject.getString("Name");
							// 存储图片名称
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("ImageName", imageName);
							editor.commit();
							// 创建线程下载图片
							new Thread(connectNet).start();
						} else {
							// If Result is anything other than Success, the screen falls back to
							// whatever cached file exists.
							getImage();
						}
					} catch (JSONException e) {
						// A missing Result, Path or Name key throws JSONException, and the screen
						// moves on without downloading.
						init();
						e.printStackTrace();
					}

				}
				break;
			// 失败
			case MSG_FAILURE:
				init();
				break;
			}
		}
	};
	
	/**
	 * 页面销毁调用
	 */
	@Override
	protected void onDestroy() {
		// 销毁线程
		mHandler.removeCallbacks(runnable);
		// removeCallbacks drops only Runnables still queued on each handler; threads that have
		// already started keep running.
		connectHanlder.removeCallbacks(connectNet);
		mHandlerGetUrl.removeCallbacks(runnableGetUrl);
		messageHandler.removeCallbacks(saveFileRunnable);
		// 释放图片
		View view = (View) findViewById(R.id.welcome_background);
		// Clears the background and the image so the views no longer reference their bitmaps
		// before the empty layout replaces them.
		view.setBackgroundResource(0);
		image.setImageResource(0);
		// 加载空布局
		setContentView(R.layout.view_null);
		// 释放图片占用的内存
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() { 
		// Pairs with JPushInterface.onPause below, so each visible period of this activity is
		// reported to the JPush SDK.
		JPushInterface.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() { 
		JPushInterface.onPause(this);
		super.onPause();
	}
}
