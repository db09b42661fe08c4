/*
 * Pairs SQLiteOpenHelper with an installer: the subclass passes the matching AssetDataBase and its
 * file name.
 */
package com.Ixbeto.wrielesskunshan.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * 打开随应用发布的数据库，打开前先确保它已安装（启动时或“清除缓存”后可能还没装）。
 */
abstract class AssetDataBaseOpenHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	AssetDataBaseOpenHelper(Context context, AssetDataBase shipped, String dbName) {
		super(context, dbName, null, VERSION);
		try {
			// Installation runs in the constructor, before any getReadableDatabase call; an
			// IOException becomes IllegalStateException, so construction itself fails.
			shipped.createDataBase();
		} catch (IOException e) {
			throw new IllegalStateException("无法安装随应用发布的数据库", e);
		}
	}

	/**
	 * 表和数据都来自发布的数据库文件，不在这里建。
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
