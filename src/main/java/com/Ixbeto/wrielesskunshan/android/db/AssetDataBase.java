/*
 * Installs one bundled SQLite file per subclass. createDataBase returns at once when the file
 * exists; otherwise it copies the same-named asset and renames it into place, so callers may run
 * it before every open.
 */
package com.Ixbeto.wrielesskunshan.android.db;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 随应用发布的SQLite数据库（assets里的同名文件）的安装：数据库目录里没有这个文件时从assets复制过去。
 * DataBaseStaticData、DataBaseWeatherHelper、DataBaseBusHelper各管一个文件。
 */
abstract class AssetDataBase {
	private final Context context;
	private final String dbName;

	/**
	 * @param context 可以为null，此时只能构造，不能createDataBase
	 */
	AssetDataBase(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	/**
	 * 数据库文件不存在时从assets复制。先复制到临时文件再改名，所以中途失败不会留下残缺的数据库。
	 */
	public void createDataBase() throws IOException {
		File dbFile = context.getDatabasePath(dbName);
		if (dbFile.exists()) {
			return;
		}
		File dir = dbFile.getParentFile();
		// A missing directory that cannot be created raises IOException before any asset is
		// opened.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		File tmp = new File(dir, dbName + ".tmp");
		InputStream is = context.getAssets().open(dbName);
		OutputStream os = new FileOutputStream(tmp);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
		} finally {
			os.close();
			is.close();
		}
		// When the rename fails, the temporary copy is deleted, so no .tmp file is left beside the
		// thrown IOException.
		if (!tmp.renameTo(dbFile)) {
			tmp.delete();
			throw new IOException("Cannot install " + dbFile);
		}
	}
}
