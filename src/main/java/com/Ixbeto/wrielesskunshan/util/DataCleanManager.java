/*
 * Each public method finds a directory and passes it to deleteFilesByDirectory. That method
 * deletes only the plain files directly inside it and skips anything missing or not a directory.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的缓存和数据。只删除目录里的文件，目录本身保留。
 */
public class DataCleanManager {

	/**
	 * 删除本应用的全部数据库文件（/data/data/包名/databases）。
	 */
	public void cleanDatabases(Context context) {
		// "x" is used only to reach its parent, the databases directory; no file by that name
		// needs to exist.
		deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
	}

	/**
	 * 删除本应用在SD卡上的缓存（/mnt/sdcard/Android/data/包名/cache）。
	 */
	public void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// getExternalCacheDir can return null, and deleteFilesByDirectory then does nothing.
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除指定目录里的文件。
	 */
	public void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	private void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				// Subdirectories and their contents are left alone; only top-level files are
				// deleted.
				if (item.isFile()) {
					item.delete();
				}
			}
		}
	}
}
