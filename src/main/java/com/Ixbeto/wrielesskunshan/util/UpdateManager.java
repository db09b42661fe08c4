package com.Ixbeto.wrielesskunshan.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：先弹出更新说明，用户选择下载后显示下载进度，下载完成打开安装界面。
 *
 * 调用顺序：new UpdateManager(context)，setUpdateMsg、setApkUrl，然后checkUpdateInfo()。
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAILURE = 3;

	private static final String savePath = Environment.getExternalStorageDirectory() + "/mykunshan_download/";
	private static final String saveFileName = savePath + "mykunshan.apk";

	private Context mContext;
	/** 更新说明，由服务器返回 */
	private String updateMsg = "有新版本，是否下载更新？";
	/** 安装包地址，由服务器返回 */
	private String apkUrl;

	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private int progress;
	/** 用户取消下载 */
	private volatile boolean interceptFlag = false;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAILURE:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	/**
	 * 显示更新说明，由用户决定是否下载。
	 */
	public void checkUpdateInfo() {
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.shrew_exit_dialog, null);
		((TextView) v.findViewById(R.id.update_apk_info)).setText(updateMsg);
		noticeDialog = new AlertDialog.Builder(mContext).setTitle("软件版本更新").setView(v).create();
		((Button) v.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				noticeDialog.dismiss();
				showDownloadDialog();
			}
		});
		((Button) v.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				noticeDialog.dismiss();
			}
		});
		noticeDialog.show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("软件版本更新").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).create();
		downloadDialog.show();
		interceptFlag = false;
		new Thread(mdownApkRunnable).start();
	}

	/**
	 * 把安装包下载到SD卡的mykunshan_download目录，边下边报告进度。
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			File apkFile = new File(saveFileName);
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[4096];
				int numread;
				while (!interceptFlag && (numread = is.read(buf)) != -1) {
					count += numread;
					if (length > 0) {
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
					fos.write(buf, 0, numread);
				}
				fos.close();
				is.close();
				conn.disconnect();
				if (interceptFlag) {
					// 取消了：不留下不完整的安装包
					apkFile.delete();
				} else {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
				apkFile.delete();
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_FAILURE);
				}
			}
		}
	};

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * 打开系统的安装界面。
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
