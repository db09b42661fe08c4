/*
 * Fixes the asset and database file name for the weather data; AssetDataBase does all the copying.
 */
package com.Ixbeto.wrielesskunshan.android.db;

import android.content.Context;

/**
 * 安装随应用发布的天气数据库（用户关注的天气城市，表WeatherArea）。
 */
public class DataBaseWeatherHelper extends AssetDataBase {
	public static final String DB_NAME = "kunshan_weather.db";

	public DataBaseWeatherHelper(Context context) {
		super(context, DB_NAME);
	}
}
