/*
 * Fixes the asset and database file name for the bus data; AssetDataBase does all the copying.
 */
package com.Ixbeto.wrielesskunshan.android.db;

import android.content.Context;

/**
 * 安装随应用发布的公交数据库（站点bus_stop、线路bus_line、线路经过的站点bus_route）。
 */
public class DataBaseBusHelper extends AssetDataBase {
	public static final String DB_NAME = "kunshan_bus.db";

	public DataBaseBusHelper(Context context) {
		super(context, DB_NAME);
	}
}
