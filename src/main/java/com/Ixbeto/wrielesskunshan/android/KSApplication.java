/*
 * Application subclass that, when the process starts, sets up push messaging, keeps a static
 * reference to itself, creates two local databases and starts the Baidu map SDK. Other code
 * reaches it through getInstance() and reads the backend address from url.
 */
package com.Ixbeto.wrielesskunshan.android;

import android.app.Application;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.Ixbeto.wrielesskunshan.android.db.DataBaseStaticData;
import com.Ixbeto.wrielesskunshan.android.db.DataBaseWeatherHelper;
import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;

public class KSApplication extends Application {

	// The system property ks.backend.url points the app at another server (the stand-in).
	public String url = System.getProperty("ks.backend.url", "http://backend.example");

	public String getUrl() {
		return url;
	}

	/**
	 * 自定义启动项
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		JPushInterface.setDebugMode(false); // 关闭日志
		JPushInterface.init(this); // 初始化 JPush

		// Set before DataBase() runs, so getInstance() returns this object from here on; before
		// onCreate it returns null.
		ksApplication = this;
		DataBase();

		SDKInitializer.initialize(this);
	}

	// 全局对象
	public static KSApplication ksApplication = null;
	private static DisplayMetrics dm = new DisplayMetrics();

	public static DisplayMetrics getDisplayMetrics() {
		return dm;
	}

	/**
	 * 得到KSApplication对象
	 */
	public static KSApplication getInstance() {
		return ksApplication;
	}

	/** 创建静态数据库 **/
	public void DataBase() {
		new DataBaseStaticData(null);
		DataBaseStaticData myStaticDataHelper = new DataBaseStaticData(this);

		new DataBaseWeatherHelper(null);
		DataBaseWeatherHelper myWeatherDbHelper = new DataBaseWeatherHelper(
				this);

		try {
			// The static-data database is created first; if it throws, the weather database is
			// never tried and startup stops with an Error.
			myStaticDataHelper.createDataBase();
			myWeatherDbHelper.createDataBase();
			return;
		} catch (IOException ioexception) {
			throw new Error("Unable to create database");
		}
	}
}
