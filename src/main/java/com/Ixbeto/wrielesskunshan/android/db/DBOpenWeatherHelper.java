/*
 * Opens kunshan_weather.db, handing the parent the weather installer and that same file name.
 */
package com.Ixbeto.wrielesskunshan.android.db;

import android.content.Context;

/**
 * 打开天气数据库。“清除缓存”会删掉它而不重装，所以打开前先确保它已安装。
 */
public class DBOpenWeatherHelper extends AssetDataBaseOpenHelper {

	public DBOpenWeatherHelper(Context context) {
		super(context, new DataBaseWeatherHelper(context), DataBaseWeatherHelper.DB_NAME);
	}
}
