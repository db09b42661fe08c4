/*
 * Answers whether external storage is mounted and picks a root directory based on that.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.os.Environment;

/**
 * 存储位置工具。
 */
public class CommonUtil {

	/**
	 * SD卡是否已挂载可读写。
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 文件根目录，以“/”结尾：有SD卡时是SD卡根目录，否则是手机的data目录。
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			// When nothing is mounted this yields the system data directory plus "/data/", for
			// example "/data/data/".
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
