package com.Ixbeto.wrielesskunshan.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * 打开天气数据库。“清除缓存”会删掉它而不重装，所以这里在打开前先确保它已安装。
 */
public class DBOpenWeatherHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public DBOpenWeatherHelper(Context context) {
		super(context, DataBaseWeatherHelper.DB_NAME, null, VERSION);
		try {
			new DataBaseWeatherHelper(context).createDataBase();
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
