/*
 * Builds the user-center screen: it shows the signed-in nickname and head image, wires each row to
 * an activity or action, and runs two chains of background HTTP POSTs. The login state comes from
 * the "userinfo" SharedPreferences. Daily sign-in sends the stored userGUID. The update check runs
 * getVersionCode, then getLog, then getApk, then upDate, each step started by the previous step's
 * Handler. Worker threads store each response in a field and post a message, and the matching
 * Handler reads that field back. onCreateView must run before any click, because it creates the
 * UpdateManager the last step needs.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.AboutUS;
import com.Ixbeto.wrielesskunshan.android.activity.NewbieGuide;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;
import com.Ixbeto.wrielesskunshan.android.db.DataBaseBusHelper;
import com.Ixbeto.wrielesskunshan.android.db.DataBaseStaticData;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.DataCleanManager;
import com.Ixbeto.wrielesskunshan.util.UpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class MainActivityUserCenterFragment extends Fragment {
	private TextView userName;
	private TextView dailyCheck;
	private TextView versionNumber;
	private TextView integralTask;
	private TextView integralMall;
	private LinearLayout newGuidance;
	private LinearLayout clearCache;
	private LinearLayout feedback;
	private LinearLayout detectionOfUpdate;
	private LinearLayout aboutUsCompain;
	private LinearLayout disclaimer;
	private ImageView userHeadPortrait;
	private SharedPreferences sp = null;

	// APK更新
	private UpdateManager mUpdateManager;

	// Directory of the saved head image; setUserHeaderImage appends "my_kunshan_user_header.png".
	// The path is fixed when the fragment is constructed.
	private String ALBUM_PATH = android.os.Environment
			.getExternalStorageDirectory() + "/my_kunshan/user_header/";

	// 创建Helper
	private DataCleanManager dataCleanManager = new DataCleanManager();

	// 服务器交互
	private ProgressDialog progressDialog;
	private Thread mThread;
	private JSONObject mJsonObject;
	// Relative path for the sign-in POST, appended to ksApplication.getUrl() when the runnable is
	// built.
	private String url = "/User.aspx?interface=user_everyday_sign_in";
	private KSApplication ksApplication = new KSApplication();
	private String userGUID;

	// These three relative paths are the update-check stages, in order. Each stage posts a single
	// "VersionNo" form field.
	private String urlVersionCode = "/AndroidVersion.aspx?flag=IsUpdate";
	private String urlApk = "/AndroidVersion.aspx?flag=GetFilePath";
	private String urlLog = "/AndroidVersion.aspx?flag=GetRemark";

	private ProgressDialog progressDialogLog;
	private ProgressDialog progressDialogApk;
	// Shared between threads: each worker writes one of these fields, and its Handler, or the next
	// worker, reads it afterwards.
	private String resultVersionCode;
	private JSONObject logInfo;
	private JSONObject APKURL;
	private String upDateInfo;

	// All four Handlers share these two codes: success carries the parsed response, failure
	// carries nothing.
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	// A Handler built without a Looper argument runs handleMessage on the thread that constructed
	// the fragment, so toasts are shown from there. It reads the sign-in answer from mJsonObject,
	// not from msg.obj. A "result" of false shows no toast, and a missing key is only logged.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:

				try {
					if (mJsonObject.getBoolean("result")) {
						Toast.makeText(getActivity(), "签到成功",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};
	// Only one Runnable instance exists, so its HttpClient and HttpPost are reused on every tap.
	// The form entity is replaced on each run.
	Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// Reset on each run because the instance is reused; otherwise an earlier failure would
			// suppress the success message for good.
			tag = 0;
			try {
				// 使用NameValuePair来保存要传递的Post参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				// 添加要传递的参数
				nameValuePairs.add(new BasicNameValuePair("user_GUID", userGUID));
				// 设置字符集
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// 设置连接超时
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				// 获取HttpResponse实例
				httpResponse = httpClient.execute(httppost);

				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				// The progress dialog shown by dailyCheckClickListener is dismissed on both the
				// failure and success paths.
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();

				tag = 1;
			}
			// Success is posted only when nothing threw. An exception anywhere, including JSON
			// parsing, goes through the failure branch instead.
			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	// Interprets the raw version-check body. "0" means already current, and "2" means a
	// server-side parse error. Any other body is kept in resultVersionCode and sent as "VersionNo"
	// to the next two stages, via getLog. The getActivity() null check stops a late reply from
	// touching a detached fragment. A failure message is ignored silently.
	private Handler mHandlerVersionCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				if (resultVersionCode.equals("0")) {
					Toast.makeText(getActivity().getApplication(),
							"已是新版本", Toast.LENGTH_LONG)
							.show();
				} else if (resultVersionCode.equals("2")) {
					Toast.makeText(getActivity().getApplication(),
							"服务器解析错误请稍后", Toast.LENGTH_LONG)
							.show();
				} else {
					getLog();
				}
				break;
			case MSG_FAILURE:
				break;
			}
		}
	};
	// Posts the installed versionName. The response is kept as a plain string, not parsed as JSON,
	// because the handler compares it to literal codes.
	Runnable runnableVersionCode = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlVersionCode);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			// An exception from getVersionName also lands in this catch and is reported as
			// MSG_FAILURE.
			try {
				// 使用NameValuePair来保存要传递的Post参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				// 添加要传递的参数
				nameValuePairs.add(new BasicNameValuePair("VersionNo",
						getVersionName()));
				// 设置字符集
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// 设置连接超时
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				// 获取HttpResponse实例
				httpResponse = httpClient.execute(httppost);

				resultVersionCode = EntityUtils
						.toString(httpResponse.getEntity());
			} catch (Exception e) {
				mHandlerVersionCode.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				mHandlerVersionCode.obtainMessage(MSG_SUCCESS,
						resultVersionCode).sendToTarget();
			}
		}
	};

	// Second stage. When "Result" equals "Success", the "Remark" text is saved in upDateInfo for
	// the final stage and the APK-path request starts. Any other Result ends the chain without a
	// message.
	private Handler mHandlerLog = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:

				try {
					if (logInfo.getString("Result").equals("Success")) {
						upDateInfo = logInfo.getString("Remark");
						getApk();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取更新信息失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	// Fetches the update remark for the version string returned by the first stage. Both exit
	// paths dismiss progressDialogLog, which getLog shows before starting this thread.
	Runnable runnableLog = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlLog);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			try {
				// 使用NameValuePair来保存要传递的Post参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				// 添加要传递的参数
				nameValuePairs.add(new BasicNameValuePair("VersionNo",
						resultVersionCode));
				// 设置字符集
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// 设置连接超时
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				// 获取HttpResponse实例
				httpResponse = httpClient.execute(httppost);

				String result = EntityUtils
						.toString(httpResponse.getEntity());
				logInfo = new JSONObject(result);

			} catch (Exception e) {
				progressDialogLog.dismiss();
				mHandlerLog.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}

			if (tag == 0) {
				progressDialogLog.dismiss();
				mHandlerLog.obtainMessage(MSG_SUCCESS, logInfo).sendToTarget();
			}
		}
	};

	// Final stage. The remark is handed to UpdateManager before upDate, because upDate calls
	// checkUpdateInfo right after setting the URL. "FilePath" from the response becomes the APK
	// URL.
	private Handler mHandlerAPKURL = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:

				try {
					if (APKURL.getString("Result").equals("Success")) {
						mUpdateManager.setUpdateMsg(upDateInfo);
						upDate(APKURL.getString("FilePath"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取更新信息失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	// Requests the APK file path for resultVersionCode. Both exit paths dismiss progressDialogApk,
	// which getApk shows before starting this thread.
	Runnable runnableAPKURL = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlApk);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			try {
				// 使用NameValuePair来保存要传递的Post参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				// 添加要传递的参数
				nameValuePairs.add(new BasicNameValuePair("VersionNo",
						resultVersionCode));
				// 设置字符集
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// 设置连接超时
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				// 获取HttpResponse实例
				httpResponse = httpClient.execute(httppost);

				String result = EntityUtils.toString(httpResponse.getEntity());
				APKURL = new JSONObject(result);

			} catch (Exception e) {
				progressDialogApk.dismiss();
				mHandlerAPKURL.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}

			if (tag == 0) {
				progressDialogApk.dismiss();
				mHandlerAPKURL
						.obtainMessage(MSG_SUCCESS, APKURL).sendToTarget();
			}
		}
	};

	// The layout is inflated without a parent. All views must be looked up before
	// clickForUserCenter attaches listeners and setUserNickName fills them. The UpdateManager is
	// created here because mHandlerAPKURL uses it.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.main_activity_user_center_fragment_layout, null);
		userHeadPortrait = (ImageView) view
				.findViewById(R.id.main_activity_two_user_head_portrait);
		userName = (TextView) view
				.findViewById(R.id.main_activity_two_user_center_user_name);
		dailyCheck = (TextView) view
				.findViewById(R.id.main_activity_two_user_center_daily_check);
		integralTask = (TextView) view
				.findViewById(R.id.activity_main_two_user_center_integral_task);
		integralMall = (TextView) view
				.findViewById(R.id.activity_main_two_user_center_integral_mall);
		newGuidance = (LinearLayout) view
				.findViewById(R.id.main_activity_two_user_center_new_guidance);
		clearCache = (LinearLayout) view
				.findViewById(R.id.main_activity_two_user_center_clear_cache);
		feedback = (LinearLayout) view
				.findViewById(R.id.main_activity_two_user_center_feedback);
		detectionOfUpdate = (LinearLayout) view
				.findViewById(R.id.main_activity_two_user_center_detection_of_update);
		aboutUsCompain = (LinearLayout) view
				.findViewById(R.id.main_activity_two_user_center_about_us_compain);
		disclaimer = (LinearLayout) view
				.findViewById(R.id.main_activity_two_user_center_disclaimer);
		versionNumber = (TextView) view
				.findViewById(R.id.main_activity_two_user_center_version);
		mUpdateManager = new UpdateManager(getActivity());
		clickForUserCenter();

		setUserNickName();
		return view;
	}

	// Exposes the name label so other classes can read or update it.
	public TextView getUserName() {
		return userName;
	}

	// Every launch goes through getActivity().startActivityForResult, so results reach the host
	// activity's onActivityResult rather than this fragment's. Name and head-image taps use
	// request code 1; the other rows use code 2.
	private void clickForUserCenter() {

		// 进入登录界面
		userName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whichever text the label holds, the tap opens UsesrCenter with request code 1.
				if (userName.getText().toString().equals("点击头像进行登录")) {
					getActivity().startActivityForResult(new Intent(getActivity(),
							UsesrCenter.class), 1);
				} else {
					getActivity().startActivityForResult(new Intent(getActivity(),
							UsesrCenter.class), 1);
				}
			}
		});
		userHeadPortrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userName.getText().toString().equals("点击头像进行登录")) {
					getActivity().startActivityForResult(
							new Intent(getActivity(), UsesrCenter.class), 1);
				} else {
					getActivity().startActivityForResult(
							new Intent(getActivity(), UsesrCenter.class), 1);
				}
			}
		});
		dailyCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dailyCheckClickListener();
			}
		});

		feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), UsesrCenter.class);
				// The "fragment" extra picks what UsesrCenter shows: "4" for feedback here, "5"
				// for the disclaimer, "3" for the points mall and "2" for points tasks.
				intent.putExtra("fragment", "4");

				getActivity().startActivityForResult(intent, 2);
			}
		});

		aboutUsCompain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AboutUS.class);
				getActivity().startActivityForResult(intent, 2);
			}
		});

		newGuidance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewbieGuide.class);
				// This launch is started from the fragment itself, with no result expected, and
				// carries "whereIs" = "1".
				intent.putExtra("whereIs", "1");
				startActivity(intent);
			}
		});

		clearCache.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickClear();
			}
		});

		disclaimer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), UsesrCenter.class);
				intent.putExtra("fragment", "5");
				getActivity().startActivityForResult(intent, 2);
			}
		});

		detectionOfUpdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getVersionCode();
			}
		});

		integralMall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), UsesrCenter.class);
				intent.putExtra("fragment", "3");
				getActivity().startActivityForResult(intent, 2);
			}
		});

		integralTask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), UsesrCenter.class);
				intent.putExtra("fragment", "2");
				getActivity().startActivityForResult(intent, 2);
			}
		});
	}

	// A null "userGUID" in preferences means nobody is logged in, so only a toast is shown.
	// Otherwise the dialog must be shown before the thread starts, because the runnable dismisses
	// it.
	private void dailyCheckClickListener() {
		sp = getActivity().getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		userGUID = sp.getString("userGUID", null);
		if (userGUID != null) {

			progressDialog = ProgressDialog.show(getActivity(), "获取数据中请等待...",
					"连接中", true);

			mThread = new Thread(runnable);
			mThread.start();

		} else {
			Toast.makeText(getActivity(), "尚未登录不能签到,请登录后签到",
					Toast.LENGTH_LONG).show();
		}

	}

	// A missing "nickName" means logged out. The label then gets the same text the click listeners
	// compare against, and the default photo is shown. A failure reading the version name is only
	// logged.
	private void setUserNickName() {
		sp = getActivity().getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String nickname = sp.getString("nickName", null);
		if (nickname == null) {
			userName.setText("点击头像进行登录");
			userHeadPortrait.setImageResource(R.drawable.settings_user_center_default_photo);
		} else {
			userName.setText(nickname);
			setUserHeaderImage();
		}
		try {
			versionNumber.setText(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sizes the head image as a square one fifth of the display height. For example, a height of
	// 1280 gives a 256 x 256 view with 10-pixel margins.
	public void setUserHeaderImage() {

		WindowManager wm = getActivity().getWindowManager();

		int h = wm.getDefaultDisplay().getHeight();
		userHeadPortrait.setImageBitmap(getImage(ALBUM_PATH
				+ "my_kunshan_user_header.png"));
		// 设置图片大小
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(h / 5,
				h / 5);
		lp.setMargins(10, 10, 10, 10);
		userHeadPortrait.setLayoutParams(lp);
	}

	// Returns the saved image when the file exists and decodes. It falls back to the default
	// drawable when the file is missing, when decoding returns null, or when an OutOfMemoryError
	// is caught.
	public Bitmap getImage(String path) {
		Bitmap bitmap;
		File file = new File(path);
		if (file.exists()) {
			try {
				bitmap = decodeFile(file);

				if (bitmap != null) {
					return bitmap;
				}
			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			}
		}
		ImageSaveMemory imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(getActivity(),
				R.drawable.settings_user_center_default_photo);
		return bitmap;

	}

	// decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f) {
		// Decodes in two passes. The first pass reads only the dimensions; the second decodes at a
		// power-of-two sample size that keeps both sides at or above 400. An IOException leaves
		// the result null, and getImage then uses the default photo.
		Bitmap bitmap = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}

			// The new size we want to scale to
			int REQUIRED_SIZE = 400;

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves while both halves stay at least 400. For a 1600 x 1200 image, the first step
			// gives 800 x 600 with scale 2. The next step stops, because 300 < 400, so the image
			// decodes at 800 x 600.
			while (width_tmp / 2 >= REQUIRED_SIZE
					&& height_tmp / 2 >= REQUIRED_SIZE) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream in2 = new FileInputStream(f);
			try {
				bitmap = BitmapFactory.decodeStream(in2, null,
						o2);
			} finally {
				in2.close();
			}
		} catch (IOException e) {
		}
		return bitmap;
	}

	// Confirming wipes the caches and databases first, then rebuilds the databases with DataBase;
	// the order matters because the rebuild must follow the wipe. Cancel only builds a dialog
	// without showing it, so nothing happens.
	private void clickClear() {
		new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.question_mark)
				.setTitle("是否确定清除缓存")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clearMyData();
						DataBase();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new AlertDialog.Builder(getActivity()).create();
					}
				}).show();
	}

	// Recreates both databases through their helpers after clearMyData removed them. An
	// IOException is rethrown as an Error, which handlers catching Exception do not intercept.
	public void DataBase() {
		DataBaseBusHelper myBusDbHelper = new DataBaseBusHelper(null);
		myBusDbHelper = new DataBaseBusHelper(getActivity());
		DataBaseStaticData myStaticDataHelper = new DataBaseStaticData(null);
		myStaticDataHelper = new DataBaseStaticData(getActivity());
		try {
			myBusDbHelper.createDataBase();
			myStaticDataHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
	}

	// Clears, in order: the app databases, the external cache, the "my_kunshan/imagecache" folder
	// on external storage, and the ImageLoader's own cache.
	@SuppressWarnings("deprecation")
	private void clearMyData() {
		ImageLoader imageLoader = new ImageLoader(getActivity(), 1);
		// 清除缓存
		// 清除数据库中的内容
		dataCleanManager.cleanDatabases(getActivity());
		// 清除Cache内部数据
		dataCleanManager.cleanExternalCache(getActivity());
		// 按路径清除数据
		File sdcardDir = Environment.getExternalStorageDirectory();
		// Parent plus name rebuilds the external-storage path itself, so the folder resolves under
		// the external storage root.
		String path = sdcardDir.getParent() + "/" + sdcardDir.getName();
		String CACHDIR = "my_kunshan/imagecache";
		String fileDirectory = path + "/" + CACHDIR;
		dataCleanManager.cleanCustomCache(fileDirectory);
		// 清除图片缓存
		imageLoader.clearCache();

	}

	// Starts the update chain with no dialog. Only the later stages show progress dialogs.
	private void getVersionCode() {
		mThread = new Thread(runnableVersionCode);
		mThread.start();
	}

	// The dialog is shown before the thread starts, because runnableAPKURL dismisses it on both
	// exit paths.
	private void getApk() {
		progressDialogApk = ProgressDialog.show(getActivity(),
				"获取更新信息中等待...", "连接中", true);
		mThread = new Thread(runnableAPKURL);
		mThread.start();
	}

	// Same order as getApk: the dialog first, because runnableLog dismisses it.
	private void getLog() {
		progressDialogLog = ProgressDialog.show(getActivity(),
				"获取更新信息中请等待...", "连接中", true);
		mThread = new Thread(runnableLog);
		mThread.start();

	}

	// Runs last in the chain, after setUpdateMsg, and hands the server's file path to
	// UpdateManager before checking.
	private void upDate(String url) {

		mUpdateManager.setApkUrl(url);
		mUpdateManager.checkUpdateInfo();
	}

	// Reads the installed package's versionName. A package lookup failure propagates to the
	// caller, and both callers catch it.
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
				.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}



}
