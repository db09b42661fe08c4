package com.Ixbeto.wrielesskunshan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 登录界面用的提示工具：结果对话框和Toast。
 */
public class Util {

	/** 最近一次由showResultDialog弹出的对话框 */
	private static Dialog mDialog;

	/**
	 * 弹出一个带标题的提示对话框。
	 */
	public static void showResultDialog(Context context, String msg, String title) {
		dismissDialog();
		mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton("知道了", null).create();
		mDialog.show();
	}

	/**
	 * 在界面线程上显示一条Toast，可以在任何线程调用。
	 */
	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 关闭showResultDialog弹出的对话框（如果还开着）。
	 */
	public static void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
