package com.Ixbeto.wrielesskunshan.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * 打开公交数据库。应用启动时不安装公交库（只有“清除缓存”后才装），所以这里在打开前先确保它已安装。
 */
public class DBOpenBusHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public DBOpenBusHelper(Context context) {
		super(context, DataBaseBusHelper.DB_NAME, null, VERSION);
		try {
			new DataBaseBusHelper(context).createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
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
